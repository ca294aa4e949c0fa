/*
 * Two request builders for an order identified by groupid: getpayinfo asks for order information
 * and getwxinfo for a signature. Each passes groupid as a body parameter and hands the raw reply
 * to the caller's callback without parsing it.
 */
package com.jaltarix.kjf.factory;

import android.app.Activity;

import com.elvatra.jaltarix.http.XApi;
import com.jaltarix.kjf.Const;
import com.jaltarix.kjf.util.TokenRequestParams;

import org.xutils.common.Callback;

public class PayFactory {
    public static void getpayinfo(Activity activity, String groupid, Callback.CommonCallback<String> callback) {
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "/index.php/App/Service/getOrderInfo");
        requestParams.addBodyParameter("groupid", groupid);
        XApi.get(activity, requestParams, callback);
    }

    public static void getwxinfo(Activity activity, String groupid, Callback.CommonCallback<String> callback) {
        // Same request shape as getpayinfo; only the endpoint differs.
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "/index.php/App/Service/wxSignature");
        requestParams.addBodyParameter("groupid", groupid);
        XApi.get(activity, requestParams, callback);
    }
}
