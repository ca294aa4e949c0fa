/*
 * Starts the app under Robolectric, reaches the screen a user would land on, and prints the texts
 * that screen shows. Backend is started first so its port is known before the proxy properties are
 * set, and its stop sits in finally so a failed launch still releases it. From the launcher intent
 * onward, each launched activity is asked for the activity it started, until one starts nothing.
 */
package com.jaltarix.kjf;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;
import stub.device.ContactsProvider;

/**
 * The app's start on its host, Robolectric: the backend stand-in on a loopback port behind the JVM proxy setting,
 * the contacts stand-in, then the launcher activity as Android starts it, followed to the screen it opens, whose
 * texts are printed. Run it with `mvn -q -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        // These properties route HttpURLConnection's http requests to Backend's port, whatever
        // host the URL names, so the app's requests go to Backend without changing its addresses.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
            // Registering ContactsProvider under com.android.contacts lets the app's contacts
            // reads and writes resolve, with both permissions already granted.
            Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");

            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = launch(intent);
            Intent next;
            // getNextStartedActivity removes the intent it returns, so each start is followed once
            // and the loop ends at the first activity that starts nothing.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                activity = launch(next);
            }
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
        } finally {
            backend.stop();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit component whose class is on the test classpath, since
        // the class is loaded by name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 50 rounds of idling with a 20 ms sleep give about one second for background requests to
        // answer and for their callbacks on the main looper to run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden branches
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out so only views that show something are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
