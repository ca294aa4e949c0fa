/*
 * Drives the home page of MainJfActivity, and the activities it opens, against Backend. The tests
 * check the page's figures, its pull and button refresh, sign-in, the add-fans flow that writes
 * contacts, pausing and resuming, clearing of temporary contacts, the VIP-only chooser and the
 * quota prompt. Each test creates fresh accounts through newAccount, so each works on its own
 * account. Most tests reach the page through home(), which logs in first and waits for the quota
 * text. A started activity is entered through next() when a request's reply starts it, and through
 * follow() when a tap starts it directly. What was written is checked by reading the contacts back
 * from the resolver.
 */
package com.jaltarix.kjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltarix.kjf.activity.MainJfActivity;
import com.jaltarix.kjf.activity.dialog.FirstAddDilog;
import com.jaltarix.kjf.activity.dialog.NoAddFansActivity;
import com.jaltarix.kjf.activity.dialog.TishiActivity;
import com.jaltarix.kjf.activity.dialog.TwiceAddDilog;
import com.jaltarix.kjf.activity.main.SelecteAreaActivity;
import com.jaltarix.kjf.activity.main.ShaiXuanActivity;
import com.jaltarix.kjf.activity.main.ShareActivity;
import com.jaltarix.kjf.activity.main.SignActivity;
import com.jaltarix.kjf.activity.user.UserMsgActivity;
import com.jaltarix.kjf.fragment.MainFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 to 13: the home page (MainFragment) and the screens it opens; then the quota and sign-in rules. */
public class HomeJobsTest extends AppHarness {

    /**
     * Kept so a test can pause and resume the main screen and then check that the home texts are
     * updated.
     */
    private ActivityController<MainJfActivity> mainController;
    private MainJfActivity main;

    /** Logs in, opens MainJfActivity and gives its first page, the home, once its figures have come. */
    private View home(String mobile) {
        // login returns only once the login screen is finishing, so the main screen starts after
        // the login request has answered.
        login(mobile);
        mainController = start(MainJfActivity.class, new Intent(app, MainJfActivity.class));
        main = mainController.get();
        // The home is found by type among the attached fragments. get() throws
        // NoSuchElementException if no MainFragment is there.
        View home = main.getFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MainFragment).findFirst().get().getView();
        // The quota line starting with 您 shows the figures have arrived; reading any earlier would
        // see the layout's initial text.
        waitFor(() -> text(home, R.id.minge1).startsWith("您"));
        return home;
    }

    /**
     * Overloads of AppHarness.text and click that look inside a fragment's view rather than an
     * activity.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
    }

    /** Follows the activity that a request's reply starts. */
    private Activity next(Activity from) {
        // peekNextStartedActivity does not remove the intent, so follow can still take it from the
        // application's list once the reply has started it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return follow(from);
    }

    /**
     * Index of the main pager's current page; the VIP links are expected to land on page 1.
     */
    private static int page(Activity main) {
        return ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem();
    }

    /** The device's phone rows as "name number". */
    private List<String> contacts() {
        List<String> rows = new ArrayList<>();
        // Each row pairs a number with its contact's display name, for example 快加粉临时张伟
        // 13900000001.
        try (Cursor cursor = app.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getString(1));
            }
        }
        return rows;
    }

    private void addContact(String name, String number) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The raw contact is inserted first, because both data rows take its id by back reference
        // to result 0.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number).build());
        app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /** A finger pulling the page down from its top; then the spinner's animation ends, which Robolectric never draws. */
    private static void swipeDown(ViewGroup layout) throws ReflectiveOperationException {
        // The four events share down time t and are 20 ms apart, so they form one gesture: down at
        // y 10, then moves to 40 and 400, a pull of 390 pixels, then up.
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 40, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
        // onAnimationEnd is protected in View, so it is called by reflection on every child. The
        // spinner is reached this way without looking it up by id.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            animationEnd.invoke(layout.getChildAt(i));
        }
    }

    /** The row of a list screen showing the given text, once the list has come. */
    private static View row(Activity list, String text) {
        // findViewsWithText matches views whose text contains the given text, ignoring case, and
        // appends them to found. The first match is the one returned.
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            list.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /**
     * Worked figures: a new account shows 0.00 income, 0 friends and 10 places. Each invited
     * account is expected to add 1 friend, 0.50 income and 100 places, so one invite gives 110
     * places and two give 210.
     */
    @Test
    public void homeShowsFiguresAndRefreshesBySwipeAndImage() throws Exception {
        String mobile = newAccount("");
        View home = home(mobile);
        assertEquals("0.00", text(home, R.id.tv_income));
        assertEquals("0", text(home, R.id.tv_friend));
        assertEquals("您当前剩余10个加粉名额", text(home, R.id.minge1));
        assertEquals("每邀请1个好友，增加100个名额", text(home, R.id.minge2));

        // key_id is the account's uid on Backend and is given as the inviter of the next account.
        String uid = String.valueOf(backend.account(mobile).get("key_id"));
        newAccount(uid);
        SwipeRefreshLayout swipe = home.findViewById(R.id.mSwipeRefreshLayout);
        // All three figures are checked in one condition, so the wait ends only when every one of
        // them shows the reply that came after the invite.
        swipeDown(swipe);
        waitFor(() -> text(home, R.id.tv_friend).equals("1") && text(home, R.id.tv_income).equals("0.50")
                && text(home, R.id.minge1).equals("您当前剩余110个加粉名额"));
        // The refresh spinner must stop as well as the figures update.
        waitFor(() -> !swipe.isRefreshing());

        newAccount(uid);
        // The tap turns the spinner on at once, so isRefreshing is already true before the looper
        // runs the request.
        click(home, R.id.shuaxin);
        assertTrue(swipe.isRefreshing());
        waitFor(() -> text(home, R.id.tv_friend).equals("2") && text(home, R.id.tv_income).equals("1.00")
                && text(home, R.id.minge1).equals("您当前剩余210个加粉名额"));
        waitFor(() -> !swipe.isRefreshing());
    }

    /**
     * A first sign-in of the day is expected to show 签到成功 and a count of 1. The kaitongvip link
     * closes SignActivity and leaves the main pager on page 1.
     */
    @Test
    public void signInShowsTheDaysAndItsVipLinkOpensTheVipPage() {
        View home = home(newAccount(""));
        click(home, R.id.qiandao);
        Activity sign = next(main);
        assertTrue(sign instanceof SignActivity);
        assertEquals("签到成功", text(sign, R.id.type));
        assertEquals("1", text(sign, R.id.days));

        click(sign, R.id.kaitongvip);
        assertTrue(sign.isFinishing());
        assertEquals(1, page(main));
    }

    /**
     * On a first add, FirstAddDilog leads to TwiceAddDilog, and reaching the second is expected to
     * set the user's firstplace to "0". Tapping start is expected to write ten people and bring
     * the account's places from 10 to 0.
     */
    @Test
    public void addFansShowsTheFirstTimePromptsThenWritesThePeopleToContacts() throws Exception {
        String mobile = newAccount("");
        View home = home(mobile);
        click(home, R.id.jiafen);
        Activity first = next(main);
        assertTrue(first instanceof FirstAddDilog);
        click(first, R.id.next);
        Activity twice = follow(first);
        assertTrue(twice instanceof TwiceAddDilog);
        assertEquals("0", MyApp.getInstance().getCurrentUser().firstplace);

        click(twice, R.id.start);
        waitFor(twice::isFinishing);
        // The batch runs on another thread; waiting for that thread to end makes the toast and
        // contacts checks see the finished write.
        assertWriterEnds();
        assertEquals("加粉成功", ShadowToast.getTextOfLatestToast());
        List<String> added = contacts();
        assertEquals(10, added.size());
        assertEquals("快加粉临时张伟 13900000001", added.get(0));
        assertEquals(0, backend.account(mobile).get("places"));
    }

    /**
     * With the provider throwing, the toast must stay 加粉中 and the dialog must stay open. The
     * chooser's btn_ok must behave the same way and write no contact.
     */
    @Test
    public void aRefusedContactsBatchIsNotReportedAsAdded() throws Exception {
        View home = home(newAccount(""));
        click(home, R.id.jiafen);
        Activity first = next(main);
        click(first, R.id.next);
        Activity twice = follow(first);
        Contacts.refusing = true;
        click(twice, R.id.start);
        assertWriterEnds();
        assertEquals("加粉中", ShadowToast.getTextOfLatestToast());
        assertFalse(twice.isFinishing());

        // A second account logs in, so the chooser's write is tried under a user of its own.
        login(newAccount(""));
        Activity choose = launch(SelecteAreaActivity.class);
        click(choose, R.id.btn_ok);
        assertWriterEnds();
        assertEquals("加粉中", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), contacts());
    }

    /**
     * Each screen is created, resumed and destroyed in turn. Afterwards neither the activity nor
     * any of its fragments may still be registered with the default EventBus.
     */
    @Test
    public void closedScreensLeaveTheEventBus() {
        List<Object> subscribers = new ArrayList<>();
        for (Class<? extends Activity> type : List.of(SelecteAreaActivity.class, UserMsgActivity.class, MainJfActivity.class)) {
            ActivityController<? extends Activity> controller = start(type, new Intent(app, type));
            subscribers.add(controller.get());
            // Fragments are collected too, since each can register with EventBus apart from its
            // activity.
            subscribers.addAll(controller.get().getFragmentManager().getFragments());
            controller.pause().stop().destroy();
        }
        for (Object subscriber : subscribers) {
            // The simple class name is the assertion message, naming any subscriber that stayed
            // registered.
            assertFalse(subscriber.getClass().getSimpleName(), EventBus.getDefault().isRegistered(subscriber));
        }
    }

    /**
     * Tapping the type text pauses adding: Backend's places_type becomes "2" and TishiActivity
     * opens. Its jihuo button sets places_type back to "1".
     */
    @Test
    public void pauseOnTheHomeAndResumeFromThePrompt() {
        String mobile = newAccount("");
        View home = home(mobile);
        assertEquals("加粉中", text(home, R.id.type));
        click(home, R.id.type);
        Activity prompt = next(main);
        assertTrue(prompt instanceof TishiActivity);
        assertEquals("已暂停", text(home, R.id.type));
        assertEquals("2", backend.account(mobile).get("places_type"));

        click(prompt, R.id.jihuo);
        waitFor(prompt::isFinishing);
        assertEquals("已恢复加粉", ShadowToast.getTextOfLatestToast());
        assertEquals("1", backend.account(mobile).get("places_type"));
        // The home is only expected to show 加粉中 again, and the user to hold places_type "1", after
        // the main screen passes through pause and resume.
        mainController.pause().resume();
        assertEquals("加粉中", text(home, R.id.type));
        assertEquals("1", MyApp.getInstance().getCurrentUser().places_type);
    }

    /**
     * Three contacts exist before login, two with the 快加粉临时 prefix, and only 老同学 must remain.
     * First, with READ_CONTACTS denied, del must show the 没有权限 dialog instead of clearing.
     */
    @Test
    public void clearRemovesOnlyTheTemporaryContacts() throws Exception {
        addContact("快加粉临时张伟", "13900000001");
        addContact("老同学", "13812345678");
        addContact("快加粉临时王芳", "13900000002");
        View home = home(newAccount(""));
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        click(home, R.id.del);
        assertEquals("没有权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(home, R.id.del);
        // 后台清理中 appears at once, while 清理完成 appears only after clearing ends, so the second is
        // waited for.
        assertEquals("后台清理中", ShadowToast.getTextOfLatestToast());
        waitForToast("清理完成");
        assertEquals(List.of("老同学 13812345678"), contacts());
    }

    /**
     * A non-VIP tapping selectearea gets ShaiXuanActivity, whose kaitongvip link closes it and
     * leaves the pager on page 1.
     */
    @Test
    public void choosingIsForVipsOnlyAndItsFiltersPickWhoIsAdded() throws Exception {
        View home = home(newAccount(""));
        click(home, R.id.selectearea);
        Activity vipOnly = next(main);
        assertTrue(vipOnly instanceof ShaiXuanActivity);
        click(vipOnly, R.id.kaitongvip);
        assertTrue(vipOnly.isFinishing());
        assertEquals(1, page(main));

        // Ordinary members stay ordinary (payment always comes back unpaid): the chooser is opened from its intent.
        ActivityController<SelecteAreaActivity> controller = start(SelecteAreaActivity.class,
                new Intent(app, SelecteAreaActivity.class));
        SelecteAreaActivity choose = controller.get();
        // With radiobutton2, age 90后 and 北京市 东城区 chosen, only 快加粉临时王芳 is expected to be written.
        click(choose, R.id.radiobutton2);
        click(choose, R.id.age);
        Activity wheel = follow(choose);
        ListView ages = wheel.findViewById(R.id.wwheelview);
        // Row 1 of the wheel list, its second entry, is expected to read 90后.
        ages.performItemClick(ages.getChildAt(1), 1, 1);
        click(wheel, R.id.btn_sure);
        // Robolectric does not pass results between activities launched by hand, so the wheel's
        // result code and intent are handed to the chooser directly.
        shadowOf(choose).receiveResult(wheel.getIntent(), shadowOf(wheel).getResultCode(),
                shadowOf(wheel).getResultIntent());
        assertEquals("90后", text(choose, R.id.age));

        click(choose, R.id.sele_area);
        Activity cities = follow(choose);
        row(cities, "北京市").performClick();
        // Picking a city opens the district list, and picking a district finishes that list. The
        // chooser shows the choice only after it is paused and resumed, not through an activity
        // result.
        Activity districts = follow(cities);
        row(districts, "东城区").performClick();
        assertTrue(districts.isFinishing());
        controller.pause().resume();
        assertEquals("北京市,东城区", text(choose, R.id.sele_area));

        click(choose, R.id.btn_ok);
        assertWriterEnds();
        waitForToast("加粉成功");
        assertEquals(List.of("快加粉临时王芳 13900000002"), contacts());
    }

    /**
     * The first sign-in is a direct call with the account's token and uid. The tap in the app then
     * shows 今日已签到, and the day count stays at 1 on both the screen and Backend.
     */
    @Test
    public void signInTwiceTheSameDayCountsOnce() {
        String mobile = newAccount("");
        Map<String, Object> account = backend.account(mobile);
        call("Member/signin", "token", (String) account.get("token"), "uid", String.valueOf(account.get("key_id")));
        View home = home(mobile);
        click(home, R.id.qiandao);
        Activity sign = next(main);
        assertEquals("今日已签到", text(sign, R.id.type));
        assertEquals("1", text(sign, R.id.days));
        assertEquals(1, backend.account(mobile).get("days"));
    }

    /**
     * With 0 places left, jiafen opens NoAddFansActivity. Its lijiyaoqing starts ShareActivity,
     * and its lijikaitong starts a main screen that opens on page 1.
     */
    @Test
    public void quotaDecidesBetweenAddingAndTheNoPlacesPrompt() {
        String mobile = newAccount("");
        Map<String, Object> account = backend.account(mobile);
        String uid = String.valueOf(account.get("key_id"));
        // The first-time round and one batch, as on another phone of the account, use up the ten places.
        for (int i = 0; i < 2; i++) {
            call("Member/addplacess", "token", (String) account.get("token"), "uid", uid);
        }
        View home = home(mobile);
        assertEquals("您当前剩余0个加粉名额", text(home, R.id.minge1));
        click(home, R.id.jiafen);
        Activity none = next(main);
        assertTrue(none instanceof NoAddFansActivity);
        assertEquals("您的加粉名额已用完，每邀请1个好友增加100个名额，或开通VIP", text(none, R.id.wenxintishi));
        click(none, R.id.lijiyaoqing);
        // getNextStartedActivity removes this start from the application's list, so the next
        // follow finds the lijikaitong start.
        assertEquals(ShareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(none, R.id.lijikaitong);
        // follow launches a new MainJfActivity from the intent, and its pager is expected to open
        // on page 1.
        assertEquals(1, page(follow(none)));

        // An invited friend brings places; the backend then answers places_status "1" (it never sends sum > 0
        // with another status), and the home writes the people itself, the first-time prompts being over.
        newAccount(uid);
        click(home, R.id.jiafen);
        waitForToast("加粉成功");
        List<String> added = contacts();
        assertEquals("快加粉临时徐婷 13900000011", added.get(0));
        // Each person written uses one place, so after the invite raises places to 100, Backend
        // must hold 100 minus the rows written. The home shows the same count once it refreshes.
        assertEquals(100 - added.size(), backend.account(mobile).get("places"));
        waitFor(() -> text(home, R.id.minge1).equals("您当前剩余" + (100 - added.size()) + "个加粉名额"));
    }
}
