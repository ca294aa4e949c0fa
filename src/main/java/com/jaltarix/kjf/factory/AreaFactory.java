/*
 * Fetches an area list from the server and hands the parsed entries to an XCallback. getarea
 * builds the request from areaname. An xUtils cache callback then parses each body into an
 * XResultList of AreaEntity. Only code 0 reaches callback.onSuccess, with the list data, and
 * callback.onFinished closes every call.
 */
package com.jaltarix.kjf.factory;

import android.content.Context;

import com.elvatra.jaltarix.http.XApi;
import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.http.XResultList;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.Const;
import com.jaltarix.kjf.model.AreaEntity;
import com.jaltarix.kjf.util.TokenRequestParams;

import org.xutils.common.Callback;

/**
 * 区域类
 *
 */
public class AreaFactory {

    /**
     * 获取区域列表
     *
     * @param context
     * @param areaname 为空时获取一级区域
     */
    public static void getarea(final Context context, final String areaname, final XCallback callback) {
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Area/index");
        // An empty areaname sends parentid 0 instead of a name; a null areaname throws here,
        // before any request is made.
        if (areaname.equals("")) {
            requestParams.addParameter("parentid", 0);
        } else {
            requestParams.addParameter("areaname", areaname);
        }
        XApi.get(context, requestParams, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                XResultList<AreaEntity> xResultList = XResultList.fromJson(result, AreaEntity.class);
                if (xResultList.code == 0) {
                    callback.onSuccess(xResultList.data);
                }
                // Returning false lets the network request still run after a cached body, so code
                // 0 in both can call callback.onSuccess twice, first with the cached list.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                XResultList<AreaEntity> xResultList = XResultList.fromJson(result, AreaEntity.class);
                if (xResultList.code == 0) {
                    callback.onSuccess(xResultList.data);
                } else if (xResultList.code != 5) {
                    XToastUtil.showToast(context, xResultList.msg);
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
                // xUtils calls onFinished after success, error or cancel, so the caller learns the
                // call ended even when onSuccess never ran.
                callback.onFinished();
            }
        });
    }

}
