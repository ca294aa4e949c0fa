/*
 * Wraps the member and service endpoints used by the main screens. help, addfanstype, sign,
 * addFans and selectAddFans only build the request and hand the raw reply to the caller's xUtils
 * callback, so parsing and error handling are left to the caller. getIncome, getFriend and getFans
 * parse the reply themselves. Each reads the code through XResultNoData, parses code 0 as an
 * XResult of IncomeEntity or FansEntity, sends its data to the XCallback and ends with
 * callback.onFinished.
 */
package com.jaltarix.kjf.factory;

import android.app.Activity;
import android.content.Intent;

import com.elvatra.jaltarix.http.XApi;
import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.http.XResult;
import com.elvatra.jaltarix.http.XResultNoData;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.Const;
import com.jaltarix.kjf.activity.user.LoginActivity;
import com.jaltarix.kjf.model.FansEntity;
import com.jaltarix.kjf.model.IncomeEntity;
import com.jaltarix.kjf.util.TokenRequestParams;

import org.xutils.common.Callback;

public class MainFactory {

    /**
     * 我的页面，获取服务列表信息
     *
     * @param activity
     * @param status   服务类型
     */
    public static void help(Activity activity, String status, Callback.CommonCallback<String> callback) {
        // This is the same endpoint HelpFactory.gethelp calls, but status goes as a body parameter
        // and the reply comes back unparsed.
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Service/helpcenter");
        requestParams.addBodyParameter("status", status);
        // XApi.get receives the caller's callback directly, so nothing here toasts or checks the
        // code.
        XApi.get(activity, requestParams, callback);
    }

    /**
     * 首页加粉丝类型页面
     *
     * @param activity
     * @param status   type
     */
    public static void addfanstype(Activity activity, String status, Callback.CommonCallback<String> callback) {
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Member/status");
        // status is passed as given; the caller's callback receives the raw string and must check
        // its code.
        requestParams.addBodyParameter("status", status);
        XApi.get(activity, requestParams, callback);
    }

    /**
     * 签到
     *
     * @param activity
     */
    public static void sign(Activity activity, Callback.CommonCallback<String> callback) {
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Member/signin");
        // counts is fixed at "1"; the method takes no count from the caller.
        requestParams.addBodyParameter("counts", "1");
        XApi.get(activity, requestParams, callback);
    }

    /**
     * 首页加粉丝
     *
     * @param activity
     */
    public static void addFans(Activity activity, Callback.CommonCallback<String> callback) {
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Member/addplacess");
        // No parameters are added beyond what TokenRequestParams carries.
        XApi.get(activity, requestParams, callback);
    }

    /**
     * 首页加粉丝选择地区，年龄，性别后。
     *
     * @param activity
     * @param age      年龄段
     * @param sex      性别
     * @param area_id  地区id
     */
    public static void selectAddFans(Activity activity, String age, String sex, String area_id, Callback.CommonCallback<String> callback) {
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Member/filtrateplaces");
        // The caller's values go out as strings under age, sex and areaid, with area_id renamed to
        // areaid.
        requestParams.addParameter("age", age);
        requestParams.addParameter("sex", sex);
        requestParams.addParameter("areaid", area_id);
        XApi.get(activity, requestParams, callback);
    }

    /**
     * 获取我的总收益等
     *
     * @param activity
     */
    public static void getIncome(Activity activity, final XCallback callback) {
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Member/incomenum");
        XApi.get(activity, requestParams, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                // The body is read once without data to get code and msg, then again as an XResult
                // of IncomeEntity only on code 0.
                XResultNoData xResultNoData = new XResultNoData(result);
                if (xResultNoData.code == 0) {
                    XResult xResult = XResult.fromJson(result, IncomeEntity.class);
                    callback.onSuccess(xResult.data);
                } else if (xResultNoData.code == 5) {
                    XToastUtil.showToast(activity, "账号已在其他地方使用，请重新登录");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("status", "1");
                    activity.startActivity(intent);
                } else {
                    XToastUtil.showToast(activity, xResultNoData.msg);
                }
                // False keeps the network request going, so the cached and live bodies can each
                // reach the callback or show a toast.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // The live reply goes through the same three branches as onCache above.
                XResultNoData xResultNoData = new XResultNoData(result);
                if (xResultNoData.code == 0) {
                    XResult xResult = XResult.fromJson(result, IncomeEntity.class);
                    callback.onSuccess(xResult.data);
                } else if (xResultNoData.code == 5) {
                    XToastUtil.showToast(activity, "账号已在其他地方使用，请重新登录");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("status", "1");
                    activity.startActivity(intent);
                } else {
                    XToastUtil.showToast(activity, xResultNoData.msg);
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
                // Runs after success, error or cancel, so the caller hears of the end even when
                // the error branch shows nothing.
                callback.onFinished();
            }
        });
    }

    /**
     * 获取我的朋友总数
     *
     * @param activity
     */
    public static void getFriend(final Activity activity, final XCallback callback) {
        // Asks invitenum for the friend count; the reply's data is parsed as IncomeEntity, the
        // same model getIncome uses.
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Member/invitenum");
        XApi.get(activity, requestParams, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                XResultNoData xResultNoData = new XResultNoData(result);
                // Same three-way split as getIncome: code 0 goes to the callback, code 5 to a
                // toast and LoginActivity with status "1", and anything else to a toast of msg.
                if (xResultNoData.code == 0) {
                    XResult xResult = XResult.fromJson(result, IncomeEntity.class);
                    callback.onSuccess(xResult.data);
                } else if (xResultNoData.code == 5) {
                    XToastUtil.showToast(activity, "账号已在其他地方使用，请重新登录");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("status", "1");
                    activity.startActivity(intent);
                } else {
                    XToastUtil.showToast(activity, xResultNoData.msg);
                }
                return false;
            }

            @Override
            public void onSuccess(String result) {
                XResultNoData xResultNoData = new XResultNoData(result);
                if (xResultNoData.code == 0) {
                    XResult xResult = XResult.fromJson(result, IncomeEntity.class);
                    callback.onSuccess(xResult.data);
                } else if (xResultNoData.code == 5) {
                    XToastUtil.showToast(activity, "账号已在其他地方使用，请重新登录");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("status", "1");
                    activity.startActivity(intent);
                } else {
                    XToastUtil.showToast(activity, xResultNoData.msg);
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
     * 获取我的粉丝总数
     *
     * @param activity
     */
    public static void getFans(Activity activity, final XCallback callback) {
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Member/placesnum");
        XApi.get(activity, requestParams, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                XResultNoData xResultNoData = new XResultNoData(result);
                // Unlike getIncome and getFriend, there is no code 5 branch here: every nonzero
                // code, from cache or network, only toasts msg.
                if (xResultNoData.code == 0) {
                    XResult xResult = XResult.fromJson(result, FansEntity.class);
                    callback.onSuccess(xResult.data);
                } else {
                    XToastUtil.showToast(activity, xResultNoData.msg);
                }
                // Returning false lets the live request follow any cached body.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                XResultNoData xResultNoData = new XResultNoData(result);
                if (xResultNoData.code == 0) {
                    XResult xResult = XResult.fromJson(result, FansEntity.class);
                    callback.onSuccess(xResult.data);
                } else {
                    XToastUtil.showToast(activity, xResultNoData.msg);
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
                // Called once the request ends, whether or not onSuccess ran.
                callback.onFinished();
            }
        });
    }
}
