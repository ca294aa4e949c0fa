/*
 * Static wrappers over the shared xUtils HTTP manager. Each passes the params and callback
 * straight to it and returns a handle that can cancel the request.
 */
package com.elvatra.jaltarix.http;

import android.content.Context;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Requests through xUtils; the callback runs on the main thread.
 */
public class XApi {

    public static Callback.Cancelable get(Context context, RequestParams params, Callback.CommonCallback<String> callback) {
        return x.http().get(params, callback);
    }

    public static Callback.Cancelable post(Context context, RequestParams params, Callback.CommonCallback<String> callback) {
        return x.http().post(params, callback);
    }
}
