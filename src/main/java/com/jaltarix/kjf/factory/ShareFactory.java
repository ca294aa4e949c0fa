/*
 * Requests share information with no parameters beyond what TokenRequestParams carries, and passes
 * the unparsed reply straight to the caller's callback, which must read its code itself.
 */
package com.jaltarix.kjf.factory;

import android.app.Activity;

import com.elvatra.jaltarix.http.XApi;
import com.jaltarix.kjf.Const;
import com.jaltarix.kjf.util.TokenRequestParams;

import org.xutils.common.Callback;

public class ShareFactory {
    public static void getshareinfo(Activity activity, Callback.CommonCallback<String> callback) {
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "/index.php/App/Service/share");
        XApi.get(activity, requestParams, callback);
    }
}
