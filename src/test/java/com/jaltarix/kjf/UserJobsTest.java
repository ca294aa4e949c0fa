/*
 * Walks through the account flows end to end: registering with an SMS code, posting details,
 * resetting and changing the password, loading and editing one's details, being sent to login when
 * the session is replaced, and the library's own user store. Each test drives the screens and then
 * checks the backend's record or a fresh Login/index call, so a pass means the server really
 * changed. Screens that return a result are handled by hand: giveBack passes a finished child's
 * result to its parent, and pickArea resumes the screens below as the area pickers close.
 */
package com.jaltarix.kjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elvatra.jaltarix.factory.UserInfoFactory;
import com.elvatra.jaltarix.utils.CountdownUtil;
import com.jaltarix.kjf.activity.my.MyMsgActivity;
import com.jaltarix.kjf.activity.my.PasswordActivity;
import com.jaltarix.kjf.activity.user.ForgetPswActivity;
import com.jaltarix.kjf.activity.user.LoginActivity;
import com.jaltarix.kjf.activity.user.UserMsgActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserJobsTest extends AppHarness {

    @Test
    public void registerFromLoginWithSmsCodeOpensDetails() {
        String mobile = "13800000001";
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_reg);
        Activity reg = follow(login);
        type(reg, R.id.et_mobile, mobile);
        click(reg, R.id.btn_smsCode);
        waitForToast("验证码已发送");
        TextView sms = reg.findViewById(R.id.btn_smsCode);
        assertFalse(sms.isEnabled());
        // The code button counts down once the code is sent; idling the main looper for the full
        // 60 seconds must re-enable it and restore its label.
        assertEquals("60秒后重新获取", sms.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(sms.isEnabled());
        assertEquals("获取验证码", sms.getText().toString());

        // The backend keeps the last code issued for the mobile, so the test can read it and type
        // it in.
        type(reg, R.id.et_code, backend.smsCode(mobile));
        type(reg, R.id.et_password, "abc123");
        // The register button stays disabled until the confirmation field is filled as well.
        assertFalse(reg.findViewById(R.id.btn_register).isEnabled());
        type(reg, R.id.et_surepassword, "abc123");
        assertTrue(reg.findViewById(R.id.btn_register).isEnabled());
        click(reg, R.id.btn_register);
        // The register screen finishing marks the reply as handled; the toast, the closed login
        // screen and the opened details screen are checked after it.
        waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertTrue(follow(reg) instanceof UserMsgActivity);
        // The new account is signed in straight away, with the uid the backend assigned.
        assertEquals(backend.account(mobile).get("key_id"), MyApp.getInstance().getCurrentUser().uid);
    }

    @Test
    public void detailsAfterRegisteringArePosted() {
        String mobile = newAccount("");
        login(mobile);
        UserMsgActivity msg = launch(UserMsgActivity.class);
        // Nothing is filled in yet, so the screen refuses before posting.
        click(msg, R.id.btn_ok);
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        click(msg, R.id.ti_name);
        Activity name = follow(msg);
        type(name, R.id.name, "张三");
        click(name, R.id.btn_right);
        giveBack(msg, name);
        click(msg, R.id.age);
        Activity wheel = follow(msg);
        ListView ages = wheel.findViewById(R.id.wwheelview);
        // Position 1 of the age wheel shows as "90后" and is posted as age "2", which the backend's
        // age labels also map to "90后".
        ages.performItemClick(null, 1, 1);
        click(wheel, R.id.btn_sure);
        giveBack(msg, wheel);
        click(msg, R.id.user_phone);
        Activity phone = follow(msg);
        type(phone, R.id.phone, "13912345678");
        click(phone, R.id.btn_right);
        giveBack(msg, phone);
        // rb2 is posted as sex "2".
        click(msg, R.id.rb2);
        pickArea(msg, "北京市", "东城区");
        assertEquals("张三", text(msg, R.id.ti_name));
        assertEquals("90后", text(msg, R.id.age));
        assertEquals("北京市,东城区", text(msg, R.id.area));

        click(msg, R.id.btn_ok);
        waitFor(msg::isFinishing);
        Map<String, Object> account = backend.account(mobile);
        assertEquals("张三", account.get("name"));
        assertEquals("2", account.get("age"));
        assertEquals("2", account.get("sex"));
        // The contact phone is posted as "mobile". The backend's account map overlays the login
        // mobile with it, so this key reads 13912345678 while the account still signs in under its
        // own mobile.
        assertEquals("13912345678", account.get("mobile"));
        // "101" is the district id of 东城区 in the backend's area data.
        assertEquals("101", account.get("area_id"));
    }

    @Test
    public void forgottenPasswordIsReplacedWithSmsCode() {
        String mobile = newAccount("");
        Activity forget = launch(ForgetPswActivity.class);
        type(forget, R.id.et_mobile, mobile);
        click(forget, R.id.btn_smsCode);
        waitForToast("验证码已发送");
        type(forget, R.id.et_code, backend.smsCode(mobile));
        type(forget, R.id.et_password, "newpw1");
        type(forget, R.id.et_surepassword, "newpw1");
        click(forget, R.id.btn_register);
        waitFor(forget::isFinishing);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
        // A fresh sign-in with the new password returns code 0, so the server holds the new
        // password, not just the screen.
        assertEquals(0, call("Login/index", "username", mobile, "password", "newpw1").optInt("code"));
    }

    @Test
    public void myDetailsLoadAndTheirEditUpdatesServerAndScreen() {
        String mobile = newAccount("");
        login(mobile);
        Map<String, Object> account = backend.account(mobile);
        // Sets the details directly on the server before the screen opens, so the screen has to
        // load them: age "2" shows as "90后", sex "2" as "女", and area "101" as "北京市,东城区".
        call("Service/updatemembermassage", "token", (String) account.get("token"), "uid", "" + account.get("key_id"),
                "name", "李四", "sex", "2", "age", "2", "area_id", "101");
        MyMsgActivity my = launch(MyMsgActivity.class);
        waitFor(() -> "李四".equals(text(my, R.id.mymsg_name)));
        assertEquals("90后", text(my, R.id.mymsg_age));
        assertEquals("女", text(my, R.id.mymsg_sex));
        assertEquals(mobile, text(my, R.id.mymsg_mobile));
        assertEquals("北京市,东城区", text(my, R.id.mymsg_city));

        click(my, R.id.btn_right);
        Activity change = follow(my);
        assertEquals("李四", text(change, R.id.ti_name));
        // The edit screen starts from the loaded details, so sex "2" checks rb2.
        assertTrue(((RadioButton) change.findViewById(R.id.rb2)).isChecked());
        click(change, R.id.ti_name);
        Activity name = follow(change);
        type(name, R.id.name, "王五");
        click(name, R.id.btn_right);
        giveBack(change, name);
        click(change, R.id.rb1);
        click(change, R.id.btn_ok);
        waitForToast("资料保存成功");
        assertEquals("王五", backend.account(mobile).get("name"));
        assertEquals("1", backend.account(mobile).get("sex"));
        // The details screen updates in place after the edit is saved, without being relaunched.
        assertEquals("王五", text(my, R.id.mymsg_name));
        assertEquals("男", text(my, R.id.mymsg_sex));
    }

    @Test
    public void passwordIsChangedOnTheServer() {
        String mobile = newAccount("");
        login(mobile);
        PasswordActivity password = launch(PasswordActivity.class);
        type(password, R.id.oldpsw, "abc123");
        type(password, R.id.newpsw, "xyz789");
        click(password, R.id.btn_right);
        waitFor(password::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, call("Login/index", "username", mobile, "password", "xyz789").optInt("code"));
    }

    @Test
    public void replacedSessionOpensTheLoginScreen() {
        String mobile = newAccount("");
        login(mobile);
        // Signing in again from outside gives the account a new token. The app's token no longer
        // matches, so the backend answers the app's next request with code 5.
        call("Login/index", "username", mobile, "password", "abc123");
        PasswordActivity password = launch(PasswordActivity.class);
        type(password, R.id.oldpsw, "abc123");
        type(password, R.id.newpsw, "xyz789");
        click(password, R.id.btn_right);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(follow(password) instanceof LoginActivity);
        assertEquals("账号已在其他地方登录，请重新登录", ShadowToast.getTextOfLatestToast());
        // The password screen stays open behind the login screen. The password is unchanged, as
        // the sign-in with the old one shows.
        assertFalse(password.isFinishing());
        assertEquals(0, call("Login/index", "username", mobile, "password", "abc123").optInt("code"));
    }

    @Test
    public void libraryUserLoginStoreRefreshSmsCodeAndLogout() throws ReflectiveOperationException {
        String mobile = newAccount("");
        int uid = (Integer) backend.account(mobile).get("key_id");
        // The library's login runs asynchronously; the wait ends when its user carries the
        // backend's uid.
        UserInfoFactory.login(app, mobile, "abc123", false);
        waitFor(() -> UserInfoFactory.getUserInfo().uid == uid);
        String token = UserInfoFactory.getUserInfo().token;
        assertEquals(backend.account(mobile).get("token"), token);
        // Reflection is needed because the held user sits in a private static field.
        Field held = UserInfoFactory.class.getDeclaredField("userInfo");
        held.setAccessible(true);
        held.set(null, null); // as after a restart: read back from storage
        assertEquals(uid, UserInfoFactory.getUserInfo().uid);

        call("Service/updatemembermassage", "token", token, "uid", "" + uid, "name", "赵六");
        // This read comes right after the server change and must not pick it up, because the held
        // copy is still within the library's refresh age.
        UserInfoFactory.getUserInfo();
        idle();
        assertFalse("赵六".equals(UserInfoFactory.getUserInfo().name));
        // Backdating the held copy by 11 minutes (660000 ms) makes it old enough that a later
        // getUserInfo fetches the new name; the wait polls until that has arrived.
        UserInfoFactory.getUserInfo().lastUpdateTime -= 11 * 60 * 1000;
        waitFor(() -> "赵六".equals(UserInfoFactory.getUserInfo().name));

        login(mobile);
        TextView button = new TextView(app);
        // The countdown helper disables the button once the code is sent, which is what the wait
        // looks for; the backend then holds a code for this mobile.
        UserInfoFactory.sendSmsCode(app, UserInfoFactory.SMS_TYPE_UPPWD, new CountdownUtil(button, "获取验证码"));
        waitFor(() -> !button.isEnabled());
        assertNotNull(backend.smsCode(mobile));

        UserInfoFactory.logout();
        held.set(null, null);
        // After logout and a cleared field, storage gives back an empty user with uid 0, and
        // logout itself has started the login screen.
        assertEquals(0, UserInfoFactory.getUserInfo().uid);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The child has finished with its result; Android hands that result to the screen that asked for it. */
    private static void giveBack(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own start intent identifies the request, and its recorded result code and
        // data are what the parent receives.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** City, then district, through AreaActivity and AreaNextActivity; the screens below resume as each closes. */
    private void pickArea(Activity from, String city, String district) {
        click(from, R.id.area);
        Activity cities = follow(from);
        clickRow(cities, city);
        Activity districts = follow(cities);
        clickRow(districts, district);
        assertTrue(districts.isFinishing());
        // Resuming by hand makes the cities screen close itself after a district was picked. It
        // then resumes the starting screen, which the area text check relies on.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cities);
        assertTrue(cities.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(from);
    }

    private static void clickRow(Activity list, String text) {
        ViewGroup swipe = list.findViewById(R.id.mRecyclerView);
        RecyclerView rows = null;
        // Scans every child and keeps the last RecyclerView found inside the swipe wrapper.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) {
                rows = (RecyclerView) swipe.getChildAt(i);
            }
        }
        // Copied to an effectively final local for the lambda. The one-element array serves the
        // same need, letting the lambda hand back the matching view.
        RecyclerView shown = rows;
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < shown.getChildCount(); i++) {
                View child = shown.getChildAt(i);
                // Only attached children are checked, so the wait also covers rows that are still
                // loading or being laid out.
                if (text.equals(((TextView) child.findViewById(R.id.city)).getText().toString())) {
                    row[0] = child;
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
    }
}
