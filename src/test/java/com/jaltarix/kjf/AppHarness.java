package com.jaltarix.kjf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.kjf.activity.user.LoginActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import stub.backend.Backend;
import stub.device.ContactsProvider;

/**
 * The app on its host as the start joins it: the backend stand-in behind the JVM proxy setting, the contacts
 * stand-in, the contacts permissions granted; activities launched from their intents and destroyed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected static Backend backend;
    private static int mobiles;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    protected Application app;

    @Before
    public void setUpHost() throws ReflectiveOperationException {
        // One process holds one Application on a device; Robolectric makes a new one for each test, and xUtils keeps
        // the first it was given.
        Field xApp = x.Ext.class.getDeclaredField("app");
        xApp.setAccessible(true);
        // Done before any activity starts, so the toasts and requests of xUtils use this test's
        // Application.
        xApp.set(null, RuntimeEnvironment.getApplication());
        // Started only in the first test and then reused, so accounts made by one test remain on
        // the backend for the later ones.
        if (backend == null) {
            backend = Backend.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Both fields are static and would otherwise carry over from the previous test.
        Contacts.writer = null;
        Contacts.refusing = false;
        // Registered after the reset, under the contacts authority, so every batch the app sends
        // passes through Contacts.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    /** The contacts stand-in, keeping the thread of the last batch, and refusing batches while refusing is set. */
    public static class Contacts extends ContactsProvider {
        static volatile Thread writer;
        static volatile boolean refusing;

        @Override
        public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
                throws OperationApplicationException {
            // Recorded before the refusal check, so a refused batch still reports its thread.
            writer = Thread.currentThread();
            if (refusing) {
                throw new OperationApplicationException("refused");
            }
            return super.applyBatch(operations);
        }
    }

    /** Waits for the worker thread of the next contacts batch, which must end once its work is done. */
    protected static void assertWriterEnds() throws InterruptedException {
        // Idles the main looper until a batch has run, then gives that batch's thread five seconds
        // to end.
        waitFor(() -> Contacts.writer != null);
        Contacts.writer.join(5000);
        assertFalse(Contacts.writer.isAlive());
        // Cleared, so the next call waits for a new batch rather than this one.
        Contacts.writer = null;
        idle();
    }

    @After
    public void destroyActivities() {
        // A failure in one teardown is dropped, so the remaining screens are still destroyed.
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        // Leaves no current user for the next test.
        MyApp.getInstance().setUser(null);
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** Launches an activity keeping its controller, for screens that a test resumes again. */
    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup creates, starts and resumes the activity and makes it visible, as a launch on a
        // device does.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept, so destroyActivities tears the activity down after the test.
        controllers.add(controller);
        idle();
        return controller;
    }

    /** Launches the activity that the given one started last, from that intent, as Android would. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A start made through the application context is recorded on the application, not on the
        // activity.
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next == null) {
            fail("no activity was started");
        }
        try {
            // The recorded intent is reused, so its extras reach the new screen.
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, where xUtils posts its callbacks, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The test fails after ten seconds without the condition.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the requests in flight finish. */
    protected static void idle() {
        // A fixed 300 ms; this gives requests time to finish but cannot tell whether they have
        // ended.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the newest toast counts; an earlier toast with this text does not.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** A call straight to the backend stand-in, as another phone would make it. */
    protected static JSONObject call(String path, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            // params alternate name and value; an odd count runs past the array and fails the
            // test.
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://127.0.0.1:" + backend.port() + "/index.php/App/" + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                // Every reply must be a JSON object; anything else fails the test.
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new account on the backend, invited by parentUid ("" for none); gives its mobile. */
    protected static String newAccount(String parentUid) {
        // The counter is shared by all tests in the JVM, so each call gives a new number:
        // 13700000001, 13700000002, and so on.
        String mobile = String.format("137%08d", ++mobiles);
        call("SendSMS/index", "mobile", mobile);
        call("Register/index", "mobile", mobile, "password", "abc123", "parentuserid", parentUid,
                "code", backend.smsCode(mobile));
        return mobile;
    }

    /** Logs in through the login screen, as a user does; the password of newAccount's accounts is abc123. */
    protected LoginActivity login(String mobile) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "abc123");
        click(login, R.id.btn_login);
        // The login screen finishes only after a successful login; a failed login times out here.
        waitFor(login::isFinishing);
        return login;
    }
}
