/*
 * Checks the input rules of the register, password-reset and change-password screens, and how the
 * library's reply classes read JSON. Each refusal is checked by its toast: the submit helper fills
 * both password fields, taps confirm and waits for a new toast, so one screen serves a sequence of
 * cases. Refusals from the backend leave the account and its password unchanged.
 */
package com.jaltarix.kjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elvatra.jaltarix.http.XPage;
import com.elvatra.jaltarix.http.XResult;
import com.elvatra.jaltarix.http.XResultList;
import com.elvatra.jaltarix.http.XResultNoData;
import com.elvatra.jaltarix.http.XResultPage;
import com.jaltarix.kjf.activity.my.PasswordActivity;
import com.jaltarix.kjf.activity.user.ForgetPswActivity;
import com.jaltarix.kjf.activity.user.LoginActivity;
import com.jaltarix.kjf.activity.user.RegisterActivity;
import com.jaltarix.kjf.model.AreaEntity;
import com.jaltarix.kjf.model.IncomeListEntity;
import com.jaltarix.kjf.model.UserEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserRulesTest extends AppHarness {

    /**
     * Toast texts shared by the register and reset screens.
     */
    private static final String MISMATCH = "两次输入的密码不一致";
    private static final String LENGTH = "密码长度为6到16位";
    private static final String WRONG_CODE = "验证码错误";

    @Test
    public void registerNeedsAllFieldsAndAPasswordOfSixToSixteen() {
        RegisterActivity reg = launch(RegisterActivity.class);
        type(reg, R.id.et_mobile, "13800000002");
        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_surepassword, "abc123");
        // Without a code the register button stays disabled, even with every other field set.
        assertFalse(reg.findViewById(R.id.btn_register).isEnabled());
        type(reg, R.id.et_code, "000000");
        assertTrue(reg.findViewById(R.id.btn_register).isEnabled());

        submit(reg, "abc", "abd", MISMATCH);
        submit(reg, "abcde", "abcde", LENGTH);
        submit(reg, "abcdefghijklmnopq", "abcdefghijklmnopq", LENGTH);
        // Six and sixteen characters pass the length rule and reach the server. It refuses
        // "000000" because no code was ever sent to this mobile, so no account is created.
        submit(reg, "abcdef", "abcdef", WRONG_CODE);
        submit(reg, "abcdefghijklmnop", "abcdefghijklmnop", WRONG_CODE);
        assertFalse(reg.isFinishing());
        assertNull(backend.account("13800000002"));
    }

    @Test
    public void forgottenPasswordRefusesUnknownMobileMismatchAndLength() {
        ForgetPswActivity forget = launch(ForgetPswActivity.class);
        type(forget, R.id.et_mobile, "13800000003");
        click(forget, R.id.btn_smsCode);
        // The backend refuses codes for unregistered mobiles. The button then keeps its label and
        // stays enabled, with no countdown.
        waitForToast("该手机号未注册");
        TextView sms = forget.findViewById(R.id.btn_smsCode);
        assertTrue(sms.isEnabled());
        assertEquals("获取验证码", sms.getText().toString());

        type(forget, R.id.et_mobile, newAccount(""));
        type(forget, R.id.et_code, "000000");
        submit(forget, "abc", "abd", MISMATCH);
        submit(forget, "abcde", "abcde", LENGTH);
        submit(forget, "abcdefghijklmnopq", "abcdefghijklmnopq", LENGTH);
        submit(forget, "abcdef", "abcdef", WRONG_CODE);
        submit(forget, "abcdefghijklmnop", "abcdefghijklmnop", WRONG_CODE);
        assertFalse(forget.isFinishing());
    }

    @Test
    public void changePasswordNeedsANewOneAndTheRightOldOne() {
        String mobile = newAccount("");
        login(mobile);
        PasswordActivity password = launch(PasswordActivity.class);
        type(password, R.id.oldpsw, "abc123");
        click(password, R.id.btn_right);
        // With no new password the screen refuses before sending any request.
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());

        type(password, R.id.oldpsw, "wrong1");
        type(password, R.id.newpsw, "xyz789");
        click(password, R.id.btn_right);
        waitForToast("原密码错误");
        assertFalse(password.isFinishing());
        // The old password still signs in, so the refused change altered nothing.
        assertEquals(0, call("Login/index", "username", mobile, "password", "abc123").optInt("code"));
    }

    @Test
    public void codeFiveThroughTheGivenContextOpensLogin() {
        Activity screen = launch(LoginActivity.class);
        new XResultNoData("{\"code\":1,\"msg\":\"x\"}", screen);
        // Code 1 leaves navigation alone.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Code 5 with a context: the data is dropped even though the JSON carries some, and the
        // login screen is started with checkState set.
        XResultNoData reply = new XResultNoData("{\"code\":5,\"msg\":\"x\",\"data\":{\"a\":1}}", screen);
        assertEquals(5, reply.code);
        assertNull(reply.data);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("checkState", false));
    }

    @Test
    public void repliesAreReadIntoTheirTypesAndMalformedOnesRefused() {
        assertEquals("东城区", XResultList.fromJson("{\"code\":0,\"data\":[{\"area_id\":\"101\",\"area_name\":\"东城区\"}]}",
                AreaEntity.class).data.get(0).getArea_name());
        XPage<IncomeListEntity> page = XResultPage.fromJson(
                "{\"code\":0,\"data\":{\"page\":1,\"totalPages\":2,\"data\":[{}]}}", IncomeListEntity.class).data;
        assertEquals(2, page.totalPages);
        assertTrue(page.data.get(0) instanceof IncomeListEntity);

        // Truncated JSON, an object where a list is expected, and HTML each make fromJson throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> XResult.fromJson("{\"code\":0,\"data\":", UserEntity.class));
        assertThrows(IllegalArgumentException.class, () -> XResultList.fromJson("{\"code\":0,\"data\":{}}", AreaEntity.class));
        assertThrows(IllegalArgumentException.class, () -> XResultPage.fromJson("<html>", IncomeListEntity.class));
        // Without a context, the no-data reply absorbs a non-JSON body: it becomes code -1 with a
        // fixed failure message, and no screen is started.
        XResultNoData notJson = new XResultNoData("<html>502</html>");
        assertEquals(-1, notJson.code);
        assertEquals("获取数据失败", notJson.msg);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Types both passwords and taps the confirm button; gives the toast the user then sees. */
    private static void submit(Activity screen, String password, String again, String toast) {
        int shown = ShadowToast.shownToastCount();
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_surepassword, again);
        click(screen, R.id.btn_register);
        // Counting toasts before the taps lets the wait cover both the screen's own instant
        // refusals and the server's later ones.
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
