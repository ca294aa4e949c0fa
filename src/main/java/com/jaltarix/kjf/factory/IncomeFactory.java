/*
 * Requests the user's income and invitation pages, a withdrawal and a payment. getIncomeList and
 * getFriend send a page number and a type and parse each body as an XResultPage. On code 0 they
 * pass the whole page object, not just its data, to the XCallback, and each ends with
 * callback.onFinished. cash and pay take an Activity and no callback, and their only output is a
 * toast.
 */
package com.jaltarix.kjf.factory;

import android.app.Activity;
import android.content.Context;

import com.elvatra.jaltarix.http.XApi;
import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.http.XResultNoData;
import com.elvatra.jaltarix.http.XResultPage;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.Const;
import com.jaltarix.kjf.model.IncomeListEntity;
import com.jaltarix.kjf.model.InviteEntity;
import com.jaltarix.kjf.util.TokenRequestParams;

import org.xutils.common.Callback;

public class IncomeFactory {

    /**
     * 我的收益
     *
     * @param context
     * @param type    收益类型
     * @param page
     * @param callback
     */
    public static void getIncomeList(final Context context, String type, int page, final XCallback callback) {
        // page and type go out as given; nothing here checks page for zero or negative values.
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Member/income");
        requestParams.addParameter("page", page);
        requestParams.addParameter("type", type);

        XApi.get(context, requestParams, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                XResultPage<IncomeListEntity> xResultPage = XResultPage.fromJson(result, IncomeListEntity.class);
                if (xResultPage.code == 0) {
                    // The whole XResultPage, with its code and msg as well as its data, goes to
                    // the caller.
                    callback.onSuccess(xResultPage);
                }
                // Returning false still lets the network request run, so a cached page and then
                // the live page can both reach callback.onSuccess.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                XResultPage<IncomeListEntity> xResultPage = XResultPage.fromJson(result, IncomeListEntity.class);
                if (xResultPage.code == 0) {
                    callback.onSuccess(xResultPage);
                } else if (xResultPage.code != 5) {
                    XToastUtil.showToast(context, xResultPage.msg);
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
                // Called on every outcome, including connection errors, for which this method
                // shows nothing.
                callback.onFinished();
            }
        });
    }

    /**
     * 我的好友
     * @param context
     * @param type    好友类型
     * @param page
     * @param callback
     */
    public static void getFriend(final Context context, String type, int page, final XCallback callback) {
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Member/invite");
        // The friend type goes out under the parameter name invitetype, not type as in
        // getIncomeList.
        requestParams.addParameter("invitetype", type);
        requestParams.addParameter("page", page);

        XApi.get(context, requestParams, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                // Same flow as getIncomeList, but the items are parsed as InviteEntity.
                XResultPage<InviteEntity> xResultPage = XResultPage.fromJson(result, InviteEntity.class);
                if (xResultPage.code == 0) {
                    callback.onSuccess(xResultPage);
                }
                return false;
            }

            @Override
            public void onSuccess(String result) {
                XResultPage<InviteEntity> xResultPage = XResultPage.fromJson(result, InviteEntity.class);
                if (xResultPage.code == 0) {
                    callback.onSuccess(xResultPage);
                } else if (xResultPage.code != 5) {
                    XToastUtil.showToast(context, xResultPage.msg);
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
                callback.onFinished();
            }
        });
    }


    /**
     * 提现
     * @param activity
     * @param account
     * @param name
     * @param money
     */

    public static void cash(final Activity activity, String account, String name, final String money) {
        // account, name and money go out as the strings given, with no check here for empty or
        // non-numeric values.
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Service/withdrawaluser");
        requestParams.addParameter("account", account);
        requestParams.addParameter("name", name);
        requestParams.addParameter("money", money);
        // A plain CommonCallback is used, so no cached body is consulted and no caller callback is
        // involved; the user sees the result only as a toast.
        XApi.get(activity, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                XResultNoData xResultNoData = new XResultNoData(result);
                // Whatever the code, the user sees the server's msg.
                if (xResultNoData.code == 0) {
                    XToastUtil.showToast(activity, xResultNoData.msg);
                } else {
                    XToastUtil.showToast(activity, xResultNoData.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                XToastUtil.showToast(activity, "连接服务器失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Starts a payment for groupid with paytype fixed to "1". Like cash, the only result is a
     * toast, of the server's msg or of a failed connection.
     */
    public static void pay(final Activity activity, String groupid) {
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Pay/pay");
        // groupid is the only value from the caller, and it is sent unchecked alongside the fixed
        // paytype.
        requestParams.addParameter("groupid", groupid);
        requestParams.addParameter("paytype", "1");
        XApi.get(activity, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                XResultNoData xResultNoData = new XResultNoData(result);
                if (xResultNoData.code == 0) {
                    XToastUtil.showToast(activity, xResultNoData.msg);
                } else {
                    XToastUtil.showToast(activity, xResultNoData.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                XToastUtil.showToast(activity, "连接服务器失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
