// Stand-in for Tencent's QQ SDK (com.tencent.tauth), which no registry serves: the listener a share reports to.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object o);

    void onError(UiError e);

    void onCancel();
}
