/*
 * Keeps the signed-in user's profile in one static field, persisted to SharedPreferences as Base64
 * text of its Java serialization, and sends login, profile-refresh, SMS-code and logout requests
 * to the server. getUserInfo loads the stored profile on first use and starts a background refresh
 * when the cached copy is over ten minutes old. Successful login and refresh replies pass through
 * save, which stamps the update time and writes preferences; the entity is then posted on the
 * default EventBus with an event type so listeners can react. logout replaces the profile with an
 * empty one, saves it, posts it and opens the login screen.
 */
package com.elvatra.jaltarix.factory;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.elvatra.jaltarix.XConstHOST;
import com.jaltarix.kjf.util.TokenRequestParams;
import com.elvatra.jaltarix.http.XApi;
import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.http.XResult;
import com.elvatra.jaltarix.http.XResultNoData;
import com.elvatra.jaltarix.model.UserInfoEntity;
import com.elvatra.jaltarix.utils.CustomDialogUtil;
import com.elvatra.jaltarix.utils.XToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserInfoFactory {

    public static int SMS_TYPE_REG = 0;
    public static int SMS_TYPE_UPPWD = 1;
    public static int SMS_TYPE_UP_MOBILE = 2;
    public static int SMS_TYPE_FINDPWD = 3;

    /**
     * Shared cached profile; it stays null until getUserInfo, save or logout assigns it.
     */
    private static UserInfoEntity userInfo;

    /**
     * Never returns null: if preferences yield no readable profile, an empty entity is created.
     * The staleness check only starts an asynchronous refresh, so this call still returns the
     * cached values at once.
     */
    public static UserInfoEntity getUserInfo() {
        if (userInfo == null) {
            read();
            if (userInfo == null) {
                userInfo = new UserInfoEntity();
            }
        }
        long currentTime = new Date().getTime();
        // 10*60*1000 = 600000 ms; for example, a profile stamped 11 minutes ago triggers
        // getNetUserInfo.
        if(currentTime- userInfo.lastUpdateTime >  10*60*1000){
            getNetUserInfo();
        }

        return userInfo;
    }

    /**
     * A null argument stores a new empty entity without stamping lastUpdateTime; either way the
     * result of writing preferences is returned.
     */
    public static boolean save(UserInfoEntity userInfoEntity) {
        if (userInfoEntity == null) {
            userInfo = new UserInfoEntity();
        } else {
            userInfo = userInfoEntity;
            userInfo.lastUpdateTime = new Date().getTime();
        }
        return save();
    }

    public static void getNetUserInfo() {
        // The request is skipped when no profile is loaded or uid is not positive, since the
        // server needs uid and token to identify the user.
        if (userInfo != null && userInfo.uid > 0) {
            RequestParams requestParams = new RequestParams(XConstHOST.GET_USER_INFO_URL);
            requestParams.addParameter("token", userInfo.token);
            requestParams.addParameter("uid", userInfo.uid + "");

            // Errors and cancellation are ignored, so a failed refresh leaves the cached profile
            // as it was.
            x.http().get(requestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String s) {
                    XResult<UserInfoEntity> xResult = XResult.fromJson(s, UserInfoEntity.class);
                    if(xResult.code == 0){
                        // save stores this same object and stamps its time before the event is
                        // posted, so setting event_type afterwards also changes the cached entity.
                        UserInfoFactory.save(xResult.data);
                        xResult.data.event_type = UserInfoEntity.EVENT_UPDATE;
                        EventBus.getDefault().post(xResult.data);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }

            });
        }
    }

    /**
     * Empty username or password stops here with a toast and no request. Otherwise the credentials
     * go as form body parameters; code 0 replaces the cached profile and posts it with
     * EVENT_LOGIN, any other code shows the server's msg, and transport failures show a generic
     * toast.
     */
    public static void login(final Context context, final String username, final String password, boolean isShowLoading) {
        if(TextUtils.isEmpty(username)  || TextUtils.isEmpty(password)){
            XToastUtil.showToast(context, "用户名或密码不能为空");
            return;
        }
        Dialog dialog = null;
        if(isShowLoading)
            dialog = CustomDialogUtil.showLoadDialog(context, "登录中...");

        RequestParams requestParams = new RequestParams(XConstHOST.LOGIN_URL);
        requestParams.addBodyParameter("username", username);
        requestParams.addBodyParameter("password", password);

        // The anonymous callback can only capture a final variable, so the possibly-null dialog is
        // copied here.
        final Dialog finalDialog = dialog;
        Callback.Cancelable cancelable = XApi.post(context, requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                XResult<UserInfoEntity> xResult = XResult.fromJson(s, UserInfoEntity.class);
                if(xResult.code == 0){
                    UserInfoFactory.save(xResult.data);
                    xResult.data.event_type = UserInfoEntity.EVENT_LOGIN;
                    EventBus.getDefault().post(xResult.data);
                }else{
                    XToastUtil.showToast(context, xResult.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                XToastUtil.showToast(context, "连接服务器失败");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // finalDialog is non-null exactly when isShowLoading is true, so this guard keeps
                // dismiss from running on null.
                if(isShowLoading){
                    finalDialog.dismiss();
                }
            }

        });

        // Closing the loading dialog, by the user or from onFinished, cancels the pending login
        // request.
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelable.cancel();
                }
            });
        }

    }

    public static void regUser(final String username, final String vcode, final String password) {


        UserInfoEntity data = new UserInfoEntity();
        data.event_type = 3;
        EventBus.getDefault().post(data);
    }

    /**
     * Reports through xCallback: onSuccess(true) for code 0, onSuccess(false) plus a toast of the
     * server message otherwise, and onFinished whenever the request completes, so after an error
     * only onFinished is called.
     */
    public final static void sendSmsCode(final Context context, int type, final XCallback xCallback){
        TokenRequestParams requestParams = new TokenRequestParams(XConstHOST.GET_SMS_CODE_URL);
        requestParams.addParameter("type", type);
        XApi.get(context, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Parsing here also opens the login screen when the server answers code 5, and
                // unparseable text becomes code -1 with a failure message.
                XResultNoData resultData = new XResultNoData(s);
                if(resultData.code == 0){
                    xCallback.onSuccess(true);
                }else{
                    xCallback.onSuccess(false);
                    XToastUtil.showToast(context, resultData.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                xCallback.onFinished();
            }
        });
    }

    public final static void findPassword(String mobile, String vcode, final String md5Password){

    }


    /**
     * The empty profile is saved before the event is posted, so a listener that reads the stored
     * profile already sees it cleared; the login screen opens last.
     */
    public final static void logout() {

        userInfo = new UserInfoEntity();

        save();

        userInfo.event_type = UserInfoEntity.EVENT_LOGOUT;
        EventBus.getDefault().post(userInfo);

        startLoginActivity();

    }

    /**
     * The login activity is loaded by class name and started from the application context, which
     * is why FLAG_ACTIVITY_NEW_TASK is set. If the class is not found, the stack trace is printed
     * and nothing opens.
     */
    public final static void startLoginActivity() {
        try {
            Class<?> clz = Class.forName("com.jaltarix.kjf.activity.user.LoginActivity");
            Intent intent = new Intent(x.app(), clz);
            intent.putExtra("checkState", true);
            intent.putExtra("status", "1");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            x.app().startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the cached profile under key "userInfo" in the private "Info" preferences as Base64
     * of its Java serialization, the format read decodes. If serialization throws, the stored
     * value is cleared and false is returned.
     */
    public static boolean save() {
        boolean result = false;
        SharedPreferences usershared = x.app().getSharedPreferences("Info", Context.MODE_PRIVATE);
        SharedPreferences.Editor shareedit = usershared.edit();
        if (userInfo == null) {
            shareedit.putString("userInfo", "");
            shareedit.commit();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(userInfo);
            String userInfoBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            shareedit.putString("userInfo", userInfoBase64);
            // commit writes synchronously, so the value is persisted before save returns.
            shareedit.commit();
            result = true;
        } catch (IOException e) {
            shareedit.putString("userInfo", "");
            shareedit.commit();
            result = false;
        }
        return result;
    }

    /**
     * Restores userInfo from preferences by reversing save's encoding; on a deserialization
     * failure it returns false and leaves userInfo unchanged, after which getUserInfo substitutes
     * an empty entity.
     */
    private final static boolean read() {
        String userInfoBase64 = x.app().getSharedPreferences("Info", Context.MODE_PRIVATE).getString("userInfo", "");
        byte[] base64 = Base64.decode(userInfoBase64.getBytes(), Base64.DEFAULT);

        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            try {
                userInfo = (UserInfoEntity) ois.readObject();
            } catch (ClassNotFoundException e) {
                return false;
            }
        } catch (StreamCorruptedException e1) {
            return false;
        } catch (IOException e1) {
            return false;
        }
        return true;
    }
}
