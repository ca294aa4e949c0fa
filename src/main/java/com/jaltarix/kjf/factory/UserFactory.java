/*
 * Static helpers send account requests to paths under Const.getHostUrl() and act on the JSON reply
 * through xUtils callbacks. Each reply is first read as XResultNoData, and only code 0 counts as
 * success; only then is the same text parsed again into a typed XResult. On success, register and
 * login store the returned UserEntity with XDB.save and MyApp.setUser, which is where isLogin
 * reads it. They also post EventBus events so other screens can react. Most methods finish the
 * passed Activity on success, while the SMS and profile methods report to an XCallback instead.
 */
package com.jaltarix.kjf.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvatra.jaltarix.db.XDB;
import com.elvatra.jaltarix.http.XApi;
import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.http.XResult;
import com.elvatra.jaltarix.http.XResultNoData;
import com.elvatra.jaltarix.utils.XDialogUtil;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.Const;
import com.jaltarix.kjf.MyApp;
import com.jaltarix.kjf.activity.user.LoginActivity;
import com.jaltarix.kjf.activity.user.UserMsgActivity;
import com.jaltarix.kjf.model.EventEntity;
import com.jaltarix.kjf.model.TypeEntity;
import com.jaltarix.kjf.model.UserEntity;
import com.jaltarix.kjf.model.UserInfoEntity;
import com.jaltarix.kjf.util.TokenRequestParams;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录等工厂
 */
public class UserFactory {
    /**
     * 是否已登录
     */
    public static boolean isLogin() {
        // Both conditions must hold: a user with uid 5 but an empty token counts as logged out,
        // and so does one with uid 0 and any token.
        if (MyApp.getInstance().getCurrentUser().uid > 0 && !TextUtils.isEmpty(MyApp.getInstance().getCurrentUser().token)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Posts the registration form, with parentuserid sent exactly as given. On success the
     * server's user becomes the current user, and UserMsgActivity replaces the caller's screen.
     */
    public static void register(final Activity activity, UserEntity userEntity,String parentuserid) {
        RequestParams requestParams = new RequestParams(Const.getHostUrl() + "index.php/App/Register/index");
        requestParams.addParameter("mobile", userEntity.mobile);
        requestParams.addParameter("password", userEntity.password);
        requestParams.addParameter("parentuserid", parentuserid);
        requestParams.addBodyParameter("code", userEntity.code);

        // The progress dialog opened here is removed in onFinished, which xUtils runs after
        // success, error or cancel alike.
        XDialogUtil.showProgressDialog(activity, 0, "\u6b63\u5728\u6ce8\u518c...");
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false rejects any cached copy, so the result handled below comes from
                // the network reply.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // Only the code is needed to branch, so the reply is read without its data first;
                // the typed parse happens inside the success branch.
                XResultNoData xResultNoData = new XResultNoData(result);
                if (xResultNoData.code == 0) {


                    XResult<UserEntity> xResult = XResult.fromJson(result, UserEntity.class);
                    MyApp application = (MyApp) x.app();
                    UserEntity user = xResult.data;
                    // The user is both persisted with XDB.save and set on the application, and
                    // isLogin later reads it from the application.
                    XDB.save(user);
                    application.setUser(user);


                    XToastUtil.showToast(activity, xResult.msg);
                    // Two events are posted: FINISH with finish "1", then REFRESH with type "1";
                    // subscribers elsewhere decide what those values mean.
                    TypeEntity typeEntity = new TypeEntity();
                    typeEntity.setFinish("1");
                    EventEntity eventEntity = new EventEntity(EventEntity.FINISH, typeEntity);
                    EventBus.getDefault().post(eventEntity);
                    TypeEntity typeEntity1 = new TypeEntity();
                    typeEntity1.setType("1");
                    EventEntity eventEntity1 = new EventEntity(EventEntity.REFRESH, typeEntity1);
                    EventBus.getDefault().post(eventEntity1);
                    // UserMsgActivity is started before this activity finishes, so the new screen
                    // takes its place.
                    activity.startActivity(new Intent(activity,UserMsgActivity.class));
                    activity.finish();

                } else if (xResultNoData.code == 403) {
                    XToastUtil.showToast(activity, xResultNoData.msg);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network failure the activity stays open; the dialog is still removed by
                // onFinished.
                XToastUtil.showToast(activity, "连接服务器失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                XDialogUtil.removeDialog(activity);

            }
        });
    }

    /**
     * Resets the password for the account named by the mobile number, which is sent under the key
     * username, checked against the SMS code in the body.
     */
    public static void forgetpsw(final Activity activity, UserEntity userEntity) {
        RequestParams requestParams = new RequestParams(Const.getHostUrl() + "index.php/App/Password/forgot");
        requestParams.addParameter("username",
                userEntity.mobile);
        requestParams.addParameter("password",
                userEntity.password);
        requestParams.addBodyParameter("code", userEntity.code);

        XDialogUtil.showProgressDialog(activity, 0, "\u6b63\u5728\u627e\u56de...");
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                XResultNoData xResultNoData = new XResultNoData(result);
                if (xResultNoData.code == 0) {

                    activity.finish();


                }
                // The server message is shown whatever the code; only code 0 also closes the
                // screen.
                XToastUtil.showToast(activity, xResultNoData.msg);
            }

            // Network errors show nothing here; only onFinished runs afterwards and removes the
            // dialog.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                XDialogUtil.removeDialog(activity);

            }
        });
    }

    /**
     * Logs in with username and password. The caller must be a LoginActivity, which is closed on
     * success.
     */
    public static void login(final LoginActivity activity, UserEntity userEntity) {
        RequestParams requestParams = new RequestParams(Const.getHostUrl() + "index.php/App/Login/index");
        requestParams.addParameter("username", userEntity.username);
        requestParams.addParameter("password", userEntity.password);

        XDialogUtil.showProgressDialogOnTouchOutside(activity, 0, "\u6b63\u5728\u767b\u5f55...");
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                XResultNoData xResultNoData = new XResultNoData(result);
                if (xResultNoData.code == 0) {
                    XResult<UserEntity> xResult = XResult.fromJson(result, UserEntity.class);
                    MyApp application = (MyApp) x.app();
                    UserEntity user = xResult.data;
                    String token = user.token;
                    XDB.save(user);
                    // The token is captured from the response before XDB.save and written back
                    // afterwards. This way the object passed to setUser holds the response's
                    // token, whatever the save does to that field.
                    user.token = token;

                    application.setUser(user);
                    XToastUtil.showToast(activity, xResult.msg);
                    // REFRESH and VIP events, each with type "1", are posted after setUser, so
                    // subscribers that read MyApp see the new user.
                    TypeEntity typeEntity1 = new TypeEntity();
                    typeEntity1.setType("1");
                    EventEntity eventEntity1 = new EventEntity(EventEntity.REFRESH, typeEntity1);
                    EventBus.getDefault().post(eventEntity1);

                    TypeEntity typeEntity2 = new TypeEntity();
                    typeEntity2.setType("1");
                    EventEntity eventEntity2 = new EventEntity(EventEntity.VIP, typeEntity2);
                    EventBus.getDefault().post(eventEntity2);
                    activity.finish();

                } else {

                    // Any non-zero code shows the server message and keeps the login screen open
                    // for another try.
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
                XDialogUtil.removeDialog(activity);
            }
        });
    }

    /**
     * Sends the profile fields as body parameters on TokenRequestParams. Code 0 shows the server
     * message and closes the screen; any other code only shows the message.
     */
    public static void postmsg(final Activity activity, String area_id,String mobile
            ,String age,String sex,String name) {
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Service/updatemembermassage");
        requestParams.addBodyParameter("area_id", area_id);
        requestParams.addBodyParameter("mobile", mobile);
        requestParams.addBodyParameter("age", age);
        requestParams.addBodyParameter("sex", sex);
        requestParams.addBodyParameter("name", name);

        // Unlike register and login, no progress dialog is shown, and network errors are ignored.
        XApi.get(activity, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                XResultNoData resultNoData = new XResultNoData(result);
                if (resultNoData.code == 0) {

                    XToastUtil.showToast(activity, resultNoData.msg);
                    activity.finish();

                } else {

                    XToastUtil.showToast(activity, resultNoData.msg);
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

            }

        });

    }
    /**
     * Sends the old and new passwords on TokenRequestParams; the reply is handled exactly as in
     * postmsg, closing the screen only on code 0.
     */
    public static void changepsw(final Activity activity, String oldpassword,String newpassword) {
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Service/updatemembermassage");
        requestParams.addBodyParameter("oldpassword", oldpassword);
        requestParams.addBodyParameter("newpassword", newpassword);

        XApi.get(activity, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                XResultNoData resultNoData = new XResultNoData(result);
                if (resultNoData.code == 0) {

                    XToastUtil.showToast(activity, resultNoData.msg);
                    activity.finish();

                } else {

                    XToastUtil.showToast(activity, resultNoData.msg);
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

            }

        });

    }
    /**
     * 发送验证码
     */
    public static final void sendSmsCode(final Context context, String mobile, final XCallback xCallback) {
        // Requests an SMS code for the number. xCallback.onSuccess receives true for code 0 and
        // false for any other code, and the server message is shown in both cases.
        RequestParams requestParams = new RequestParams(Const.getHostUrl() + "index.php/App/SendSMS/index");
        requestParams.addParameter("mobile", mobile);

        XApi.get(context, requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                XResultNoData resultNoData = new XResultNoData(result);
                if (resultNoData.code == 0) {

                    xCallback.onSuccess(true);
                    XToastUtil.showToast(context, resultNoData.msg);


                } else {
                    xCallback.onSuccess(false);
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
                // onFinished is forwarded even after a network error, when onSuccess never ran.
                // Callers should therefore undo any waiting state here rather than in onSuccess.
                xCallback.onFinished();
            }
        });


    }
    /**
     * 找回密码时发送验证码
     */
    public static final void forgetSendSmsCode(final Context context, String mobile, final XCallback xCallback) {
        // Follows the same flow as sendSmsCode but on the password-reset path, with the number
        // sent under username as forgetpsw does.
        RequestParams requestParams = new RequestParams(Const.getHostUrl() + "index.php/App/Password/code");
        requestParams.addParameter("username", mobile);

        XApi.get(context, requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                XResultNoData resultNoData = new XResultNoData(result);
                if (resultNoData.code == 0) {

                    xCallback.onSuccess(true);
                    XToastUtil.showToast(context, resultNoData.msg);


                } else {
                    xCallback.onSuccess(false);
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
                xCallback.onFinished();
            }
        });


    }

    /**
     * 用户信息
     */
    public static void getUserInfo(final Context context, final XCallback callback) {

        // No parameters are added beyond those TokenRequestParams builds itself.
        TokenRequestParams requestParams = new TokenRequestParams(Const.getHostUrl() + "index.php/App/Service/getmembermassage");

        XApi.get(context, requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // A cached reply with code 0 is delivered to the callback at once. Returning false
                // still lets the network request run, so the callback can receive onSuccess twice,
                // first with cached data and then with fresh data.
                XResultNoData resultNoData = new XResultNoData(result);
                if (resultNoData.code == 0) {
                    XResult xResult = XResult.fromJson(result, UserInfoEntity.class);

                    callback.onSuccess(xResult.data);

                }

                return false;
            }

            @Override
            public void onSuccess(String result) {
                XResultNoData resultNoData = new XResultNoData(result);
                if (resultNoData.code == 0) {
                    XResult xResult = XResult.fromJson(result, UserInfoEntity.class);
                    callback.onSuccess(xResult.data);

                } else if (resultNoData.code == 5) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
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

                // This runs after success, error or cancel, so it is the callback's one guaranteed
                // signal that the request has ended.
                callback.onFinished();
            }
        });
    }


}
