// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: WeChat is not rebuilt, so
// registering only keeps the app id for tests to read.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static String registeredAppId;

    public static IWXAPI createWXAPI(Context context, String appId) {
        // The factory's appId is ignored; registering always succeeds.
        return id -> {
            registeredAppId = id;
            return true;
        };
    }
}
