/*
 * Follows a cold start from the launcher intent: the launcher activity finishes and hands over to
 * the home screen, which shows a sign-in prompt when no user is logged in. Tapping a locked tab
 * starts the login screen. The test then feeds back a cancelled result by hand, once with no user
 * and once after signing in, to check which tab the home screen settles on.
 */
package com.jaltarix.kjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.jaltarix.kjf.activity.MainJfActivity;
import com.jaltarix.kjf.activity.user.LoginActivity;

import org.junit.Test;

public class StartTest extends AppHarness {

    @Test
    public void launcherOpensHomeAndLockedTabsAskForLogin() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = launch(MainActivity.class, launcher);
        assertTrue(main.isFinishing());
        Activity home = follow(main);
        assertTrue(home instanceof MainJfActivity);
        assertEquals("请先登录...", text(home, R.id.minge1));

        click(home, R.id.tab_bar_radio2);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(home).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertTrue(((RadioButton) home.findViewById(R.id.tab_bar_radio1)).isChecked());

        click(home, R.id.tab_bar_radio3);
        next = shadowOf(home).getNextStartedActivity();
        // Signs in while the login screen is still pending. Even with RESULT_CANCELED the home
        // screen must then move to page index 2.
        login(newAccount(""));
        shadowOf(home).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
