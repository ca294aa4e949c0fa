// Stand-in for Tencent's QQ SDK (com.tencent.tauth), which no registry serves: the error a listener receives.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
