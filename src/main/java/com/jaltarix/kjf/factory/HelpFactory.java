/*
 * Loads help-center entries for an XCallback. Each body is first read as XResultNoData to get its
 * code, and only code 0 is parsed again as an XResultList of HelpEntity whose data is passed on.
 * For the network reply, code 5 opens LoginActivity and other codes toast msg. A cached body with
 * a nonzero code is dropped.
 */
package com.jaltarix.kjf.factory;

import android.content.Context;
import android.content.Intent;

import com.elvatra.jaltarix.http.XApi;
import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.http.XResultList;
import com.elvatra.jaltarix.http.XResultNoData;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.Const;
import com.jaltarix.kjf.activity.user.LoginActivity;
import com.jaltarix.kjf.model.HelpEntity;
import com.jaltarix.kjf.util.TokenRequestParams;

import org.xutils.common.Callback;

/**
 *
 * 获取使用帮助
 */

public class HelpFactory {
    public static void gethelp(final Context context, final XCallback callback) {
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Service/helpcenter");
        XApi.get(context, requestParams, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                // The code is taken from the data-free wrapper, so the list parse runs only for
                // code 0.
                XResultNoData xresultNoData = new XResultNoData(result);
                if (xresultNoData.code == 0) {
                    XResultList<HelpEntity> xResultList = XResultList.fromJson(result, HelpEntity.class);
                    callback.onSuccess(xResultList.data);
                }
                // False keeps the network request going, so onSuccess can follow with the live
                // reply after a cached one.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                XResultNoData xresultNoData = new XResultNoData(result);
                if (xresultNoData.code == 0) {
                    XResultList<HelpEntity> xResultList = XResultList.fromJson(result, HelpEntity.class);
                    callback.onSuccess(xResultList.data);
                } else if (xresultNoData.code == 5) {
                    // Code 5 opens LoginActivity from the given context with no extras and shows
                    // no toast.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    XToastUtil.showToast(context, xresultNoData.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                XToastUtil.showToast(context, "连接服务器失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs on every outcome, including the error branch that only toasts.
                callback.onFinished();
            }
        });
    }
}
