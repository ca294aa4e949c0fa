/*
 * Fetches the VIP group list and hands the parsed VipEntity list to an XCallback, first from any
 * cached reply and then from the network reply.
 */
package com.jaltarix.kjf.factory;

import android.content.Context;

import com.elvatra.jaltarix.http.XApi;
import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.http.XResultList;
import com.elvatra.jaltarix.http.XResultNoData;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.Const;
import com.jaltarix.kjf.model.VipEntity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * vip列表
 */
public class VipFactory {

    public static void getVip(final Context context, final XCallback callback) {


        RequestParams requestParams = new RequestParams(Const.getHostUrl() + "index.php/App/Index/vipgroup");


        XApi.get(context, requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {

                // A cached reply with code 0 is delivered at once, but the false returned below
                // still sends the request, so onSuccess may run twice. A cached non-zero code
                // shows its message, and a failing fresh reply may show it again.
                XResultNoData resultNoData = new XResultNoData(result);
                if (resultNoData.code == 0) {
                    XResultList<VipEntity> xResultList = XResultList.fromJson(result, VipEntity.class);

                    callback.onSuccess(xResultList.data);

                } else {
                    XToastUtil.showToast(context, resultNoData.msg);
                }


                return false;
            }

            @Override
            public void onSuccess(String result) {
                XResultNoData resultNoData = new XResultNoData(result);
                if (resultNoData.code == 0) {
                    XResultList<VipEntity> xResultList = XResultList.fromJson(result, VipEntity.class);

                    callback.onSuccess(xResultList.data);


                } else {
                    XToastUtil.showToast(context, resultNoData.msg);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished is forwarded even on a network error, when the callback's onSuccess
                // never runs.
                callback.onFinished();
            }

        });

    }

}
