/*
 * Exercises the signed-in screens for sharing, help, VIP purchase, earnings and withdrawal,
 * invitation records, and the home screen's back key and WeChat broadcast, each against the
 * backend's live state. The inviter helper builds a three-level invitation chain and keeps the two
 * invited mobiles in fields, so any test that checks invitation rows must call it first. List
 * contents are read through small helpers that wait for rows, lay them out or build one row on
 * demand, so the assertions don't depend on what has been drawn.
 */
package com.jaltarix.kjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltarix.kjf.activity.MainJfActivity;
import com.jaltarix.kjf.activity.main.HelpActivity;
import com.jaltarix.kjf.activity.main.ShareActivity;
import com.jaltarix.kjf.activity.main.YaoQingActivity;
import com.jaltarix.kjf.activity.my.CashActivity;
import com.jaltarix.kjf.activity.my.MyAccountActivity;
import com.jaltarix.kjf.activity.my.PayActivity;
import com.jaltarix.kjf.fragment.ErJiFragment;
import com.jaltarix.kjf.fragment.IncomeFragment;
import com.jaltarix.kjf.fragment.PayFragment;
import com.jaltarix.kjf.fragment.YiJiFragment;
import com.jaltarix.kjf.view.WebViewActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.yykj.mob.SharePlatformUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MoreJobsTest extends AppHarness {

    /**
     * Set by inviter to the mobiles of the account's direct invitee and of that invitee's own
     * invitee; null until inviter runs.
     */
    private String friend;
    private String friendOfFriend;

    @Test
    public void shareSendsTheLinkWithTheUidToEachPlatform() {
        String mobile = newAccount("");
        login(mobile);
        String link = "http://app.example/index.php/Wap/Register/index?uid=" + uid(mobile);
        Activity share = launch(ShareActivity.class);

        // The link may not be ready when the screen opens, so each poll taps the Moments button
        // again until the last recorded URL is the link carrying this account's uid.
        waitFor(() -> {
            click(share, R.id.pengyouquan);
            return link.equals(SharePlatformUtils.lastUrl);
        });
        assertEquals("WechatMoments", SharePlatformUtils.lastPlatform);
        assertEquals("快加粉，一键加满好友", SharePlatformUtils.lastTitle);
        assertEquals("http://img.example:8084/app/share/logo.png", SharePlatformUtils.lastImageUrl);
        click(share, R.id.weixinhaoyou);
        assertEquals("Wechat", SharePlatformUtils.lastPlatform);
        assertEquals(link, SharePlatformUtils.lastUrl);

        // QQ shares go through the Tencent API rather than the share helper; the assertions read
        // the method name and the bundle it last received.
        click(share, R.id.qqkongjian);
        assertEquals("shareToQzone", Tencent.lastCall);
        assertEquals(link, Tencent.lastParams.getString("targetUrl"));
        assertEquals(List.of("http://img.example:8084/app/share/logo.png"),
                Tencent.lastParams.getStringArrayList("imageUrl"));
        click(share, R.id.qqhaoyou);
        assertEquals("shareToQQ", Tencent.lastCall);
        assertEquals(link, Tencent.lastParams.getString("targetUrl"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpRowOpensItsPage() {
        Activity help = launch(HelpActivity.class);
        // Waits for the four help rows and lays them out, so that position 1 has a bound view
        // holder.
        RecyclerView rows = rows(help, 4);
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("如何邀请好友？", ((TextView) row.findViewById(R.id.title)).getText().toString());

        row.performClick();
        Activity page = follow(help);
        assertTrue(page instanceof WebViewActivity);
        assertEquals("如何邀请好友？", text(page, R.id.fi_title));
        assertEquals("http://app.example/index.php/Wap/ContentIndex/show?id=2",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void vipPlanOpensPaymentThatComesBackUnpaid() {
        String mobile = newAccount("");
        login(mobile);
        Activity main = launch(MainJfActivity.class);
        // Three VIP plans are expected, and row 2 is the diamond plan checked below.
        RecyclerView rows = rows(main, 3);
        View row = rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("钻石VIP", ((TextView) row.findViewById(R.id.twoday)).getText().toString());

        row.performClick();
        Activity pay = follow(main);
        assertTrue(pay instanceof PayActivity);
        assertEquals("398.00元", text(pay, R.id.money));
        click(pay, R.id.btn_pay);
        // The backend's pay route always answers code 1 with this text, built from the plan's name
        // and price, so the order stays unpaid and the group id stays "1".
        waitForToast("订单未支付：钻石VIP 398.00元");
        assertEquals("1", backend.account(mobile).get("groupid"));
    }

    @Test
    public void accountShowsFiguresAndListsAndWithdraws() {
        String mobile = inviter();
        login(mobile);
        Activity account = launch(MyAccountActivity.class);
        // The inviter got a level-1 reward for its friend and a level-2 reward for the friend's
        // invitee, so income is 0.50 + 0.20 = 0.70. Nothing has been paid out yet, so the sum
        // (income minus withdrawals) is also 0.70.
        waitFor(() -> "0.70".equals(text(account, R.id.income)));
        assertEquals("0.70", text(account, R.id.sum));
        assertEquals("0.00", text(account, R.id.withdraw));
        ListView income = list(account, IncomeFragment.class);
        assertEquals(2, income.getAdapter().getCount());
        // The backend lists records newest first, so row 0 is the 0.20 reward for the friend's
        // invitee, who registered last.
        assertEquals("+0.20", row(income, 0, R.id.money));

        click(account, R.id.btn_tixian);
        Activity cash = follow(account);
        assertTrue(cash instanceof CashActivity);
        assertEquals("0.70", text(cash, R.id.sum));
        type(cash, R.id.zhifubao, "zhang@example.com");
        type(cash, R.id.name, "张三");
        // Grid position 3 is the pick that withdraws the whole 0.70, as the balance check below
        // shows.
        pick(cash, 3);
        click(cash, R.id.btn_cash);
        waitForToast("提现成功");
        assertEquals("0.00", backend.account(mobile).get("balance"));

        // The right-hand button reloads the figures: income stays 0.70, withdrawals become 0.70
        // and the sum drops to 0.00.
        click(account, R.id.btn_right);
        waitFor(() -> "0.70".equals(text(account, R.id.withdraw)));
        assertEquals("0.00", text(account, R.id.sum));
        ListView paid = list(account, PayFragment.class);
        // The paid-out list reloads asynchronously, hence the wait for its single row.
        waitFor(() -> paid.getAdapter().getCount() == 1);
        assertEquals("-0.70", row(paid, 0, R.id.money));
    }

    @Test
    public void withdrawalStaysWithinTheBalance() {
        String mobile = inviter();
        login(mobile);
        Activity cash = launch(CashActivity.class, new Intent(app, CashActivity.class).putExtra("sum", "0.70"));
        pick(cash, 0);
        // An amount is picked but no Alipay account or name is filled in, so the screen refuses
        // before sending any request.
        click(cash, R.id.btn_cash);
        assertEquals("请填写正确信息", ShadowToast.getTextOfLatestToast());

        type(cash, R.id.zhifubao, "zhang@example.com");
        type(cash, R.id.name, "张三");
        click(cash, R.id.btn_cash);
        // With both fields filled the request goes out. The backend refuses any amount that is not
        // positive or that exceeds income minus withdrawals, and the balance stays 0.70.
        waitForToast("余额不足");
        assertEquals("0.70", backend.account(mobile).get("balance"));

        Activity empty = launch(CashActivity.class, new Intent(app, CashActivity.class).putExtra("sum", "0.00"));
        type(empty, R.id.zhifubao, "zhang@example.com");
        type(empty, R.id.name, "张三");
        pick(empty, 3);
        click(empty, R.id.btn_cash);
        // With a zero sum the refusal is read straight after the click, with no wait, unlike the
        // server's answers above.
        assertEquals("余额为零", ShadowToast.getTextOfLatestToast());

        // Opened before the balance came, with no sum; no amount picked yet.
        Activity early = launch(CashActivity.class);
        type(early, R.id.zhifubao, "zhang@example.com");
        type(early, R.id.name, "张三");
        click(early, R.id.btn_cash);
        idle();
        assertEquals("请填写正确信息", ShadowToast.getTextOfLatestToast());
        pick(early, 0);
        click(early, R.id.btn_cash);
        // Once an amount is picked, the request reaches the backend even without a sum extra, and
        // the server's balance check gives the answer.
        waitForToast("余额不足");
    }

    @Test
    public void invitationRecordsShowCountsListsAndRefresh() {
        String mobile = inviter();
        login(mobile);
        // Started through a controller rather than launch, so that the same activity can be
        // recreated later.
        ActivityController<YaoQingActivity> controller = start(YaoQingActivity.class,
                new Intent(app, YaoQingActivity.class));
        Activity records = controller.get();
        // There is one invitee at each level: the friend directly, and the friend's invitee at
        // level two.
        waitFor(() -> "1".equals(text(records, R.id.yiji)));
        assertEquals("1", text(records, R.id.erji));
        ListView first = list(records, YiJiFragment.class);
        assertEquals(friend, row(first, 0, R.id.invite_name));
        assertEquals("0.50", row(first, 0, R.id.integral));
        ListView second = list(records, ErJiFragment.class);
        assertEquals(friendOfFriend, row(second, 0, R.id.invite_name));
        assertEquals("0.20", row(second, 0, R.id.integral));

        // A second direct invitee of the account. The refresh below must show the count 2 and put
        // this newest one in row 0.
        String another = newAccount(uid(mobile));
        click(records, R.id.btn_right);
        waitFor(() -> "2".equals(text(records, R.id.yiji)) && first.getAdapter().getCount() == 2);
        assertEquals(another, row(first, 0, R.id.invite_name));

        // Turned, the screen is made anew and still refreshes the lists it shows.
        Activity turned = controller.recreate().get();
        idle();
        newAccount(uid(mobile));
        click(turned, R.id.btn_right);
        ListView shown = list(turned, YiJiFragment.class);
        // After recreation the fragments are new as well, so the list is looked up again on the
        // turned screen, where the third direct invitee must appear.
        waitFor(() -> shown.getAdapter().getCount() == 3);
    }

    @Test
    public void backAsksForASecondPressAndWeChatRegistersOnItsBroadcast() {
        Activity main = launch(MainJfActivity.class);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Cleared first, so the assertion proves that the broadcast, not an earlier start, made
        // the registration.
        WXAPIFactory.registeredAppId = null;
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        idle();
        assertEquals("WX_APP_ID_PLACEHOLDER", WXAPIFactory.registeredAppId);
    }

    /** An account with a friend it invited, who invited one more; gives the account's mobile. */
    private String inviter() {
        // Each argument is the inviting account's uid; the invitation records and rewards asserted
        // elsewhere rest on this chain.
        String mobile = newAccount("");
        friend = newAccount(uid(mobile));
        friendOfFriend = newAccount(uid(friend));
        return mobile;
    }

    private static String uid(String mobile) {
        // key_id is an Integer in the backend's map; it is turned into text here to build the
        // expected share link and to pass to newAccount.
        return String.valueOf(backend.account(mobile).get("key_id"));
    }

    /** The list inside the screen's YRecyclerView once it holds count rows, laid out so that they are bound. */
    private static RecyclerView rows(Activity activity, int count) {
        ViewGroup wrapper = activity.findViewById(R.id.YRecyclerView);
        // The list need not be the wrapper's first child, so the children are scanned until the
        // first RecyclerView.
        int i = 0;
        while (!(wrapper.getChildAt(i) instanceof RecyclerView)) {
            i++;
        }
        RecyclerView list = (RecyclerView) wrapper.getChildAt(i);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        // A fixed 480 by 2000 px measure and layout gives the rows room, because
        // findViewHolderForAdapterPosition only finds holders of rows that have been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static ListView list(Activity activity, Class<? extends Fragment> type) {
        // Only framework android.app.Fragment instances are searched. The first match wins, and
        // its root view is taken to be the list.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (ListView) fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String row(ListView list, int position, int id) {
        // Asks the adapter for a fresh row view instead of a drawn child, so rows that are off
        // screen or not yet laid out can still be read.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void pick(Activity cash, int position) {
        AdapterView<?> grid = cash.findViewById(R.id.gridView1);
        // Clicks the grid item as a tap would, passing the item's own view and using the position
        // as the id too.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }
}
