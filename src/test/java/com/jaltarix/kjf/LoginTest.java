/*
 * Drives the login screen against the test backend and checks what a sign-in leaves behind: the
 * stored user row, the saved username with no password, and the app's current user holding the
 * server's token. The second test covers both refusals, the local one and the server's, and checks
 * that neither signs anyone in nor closes the screen.
 */
package com.jaltarix.kjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elvatra.jaltarix.db.XDB;
import com.jaltarix.kjf.activity.user.LoginActivity;
import com.jaltarix.kjf.model.UserEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHarness {

    @Test
    public void loginStoresTheUserAndCloses() {
        String mobile = newAccount("");
        login(mobile);
        UserEntity stored = XDB.findFirst(UserEntity.class);
        assertEquals(backend.account(mobile).get("key_id"), stored.uid);
        assertEquals(mobile, app.getSharedPreferences("user", 0).getString("username", ""));
        assertFalse(app.getSharedPreferences("user", 0).contains("password"));
        assertEquals(backend.account(mobile).get("token"), MyApp.getInstance().getCurrentUser().token);
    }

    @Test
    public void emptyFieldOrRefusedPasswordShowsAToast() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.input_num_pwd), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_username, newAccount(""));
        type(login, R.id.et_password, "wrong1");
        click(login, R.id.btn_login);
        // The first toast came from the empty-field check, so waiting for a second one means the
        // server's refusal has been shown.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(login.isFinishing());
        assertEquals(0, MyApp.getInstance().getCurrentUser().uid);
        assertEquals(0, login.getFragmentManager().getBackStackEntryCount());
    }
}
