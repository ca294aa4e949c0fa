// Stand-in for Tencent's QQ SDK (com.tencent.tauth), which no registry serves: the QQ service is not rebuilt,
// so nothing leaves the machine; the last share is kept for tests to read and reported done to its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Collections;

import org.json.JSONObject;

public class Tencent {
    /** "shareToQQ" or "shareToQzone". */
    public static String lastCall;
    public static Bundle lastParams;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQzone", params, listener);
    }

    private static void share(String call, Bundle params, IUiListener listener) {
        lastCall = call;
        lastParams = params;
        // Reports success at once; onError and onCancel never come.
        listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
    }
}
