/*
 * Main screen with three tabs: a RadioGroup tab bar and a NoScrollViewPager holding MainFragment,
 * VipFragment and MyFragment at pages 0, 1 and 2. Tab taps drive the pager and page changes check
 * the matching tab; pages 1 and 2 need a user with uid above 0, otherwise LoginActivity opens. An
 * EventBus event and the launch intent's "type" extra can switch pages, and pressing Back twice
 * within two seconds ends the process.
 */
package com.jaltarix.kjf.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.adapter.XFragmentPagerAdapter;
import com.jaltarix.kjf.MyApp;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.activity.user.LoginActivity;
import com.jaltarix.kjf.fragment.MainFragment;
import com.jaltarix.kjf.fragment.MyFragment;
import com.jaltarix.kjf.fragment.VipFragment;
import com.jaltarix.kjf.model.EventEntity;
import com.jaltarix.kjf.model.TypeEntity;
import com.jaltarix.kjf.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mainjf)
public class MainJfActivity extends XActivity implements RadioGroup.OnCheckedChangeListener {


    @ViewInject(R.id.tab_bar)
    private RadioGroup rg;
    private static final int MAX_LEVEL = 10000;

    @ViewInject(R.id.tab_bar_radio1)
    private RadioButton rb1;

    @ViewInject(R.id.viewPager)
    private NoScrollViewPager viewPager;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    @ViewInject(R.id.shuaxin)
    private ImageView img;
    private TextView tv;
    /**
     * Static, so it is shared by every instance; a timer resets it two seconds after the first
     * Back press.
     */
    private static Boolean isExit = false;

    String token;
    int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach only a live instance.
        EventBus.getDefault().register(this);
        initView();
        setTitle(R.string.kjf);

        Intent intent = getIntent();
        // Type "1" moves to page 1, which fires onPageSelected and opens LoginActivity when uid is
        // 0; "2" stays on page 0 and checks the first tab; any other value or no extra leaves the
        // pager on its first page.
        if (intent.getStringExtra("type") != null) {
            if (intent.getStringExtra("type").equals("1")) {
                viewPager.setCurrentItem(1);
            } else if (intent.getStringExtra("type").equals("2")) {
                viewPager.setCurrentItem(0);
                rb1.setChecked(true);
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, where the pager can be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(EventEntity eventEntity) {
        switch (eventEntity.getType()) {
            case EventEntity.KAITONG_VIP:
                // Only a TypeEntity message with type "1" moves to page 1; any other message is
                // ignored.
                if (eventEntity.getMsg() instanceof TypeEntity) {
                    TypeEntity typeEntity = (TypeEntity) eventEntity.getMsg();
                    if (typeEntity.getType().equals("1")) {
                        viewPager.setCurrentItem(1);
                    }
                }
                break;

        }
    }

    private void initView() {
        rg.setOnCheckedChangeListener(this);
        ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
        mFragments.add(new MainFragment());
        mFragments.add(new VipFragment());
        mFragments.add(new MyFragment());
        // List order fixes the page indices 0, 1 and 2 that the tab and page handlers below rely
        // on.
        XFragmentPagerAdapter xFragmentPagerAdapter = new XFragmentPagerAdapter(this.getFragmentManager(), mFragments);
        viewPager.setAdapter(xFragmentPagerAdapter);
        // A limit of 3 on each side covers all three pages, so no fragment is destroyed when
        // paging away.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // rg.check fires onCheckedChanged, which sets the same page again; since the page
                // does not change, this does not loop back here.
                switch (position) {
                    case 0:
                        rg.check(R.id.tab_bar_radio1);
                        break;
                    case 1:
                        if (MyApp.getInstance().getCurrentUser().uid > 0) {
                            rg.check(R.id.tab_bar_radio2);
                        } else {
                            // Started without a request code, so onActivityResult does not resync
                            // the tab bar after this login.
                            startActivity(new Intent(MainJfActivity.this, LoginActivity.class));
                        }
                        break;
                    case 2:
                        if (MyApp.getInstance().getCurrentUser().uid > 0) {
                            rg.check(R.id.tab_bar_radio3);
                        } else {
                            startActivity(new Intent(MainJfActivity.this, LoginActivity.class));
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.tab_bar_radio1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_bar_radio2:
                // A logged-out tap leaves this tab checked but the pager where it was until
                // onActivityResult corrects it.
                if (MyApp.getInstance().getCurrentUser().uid > 0) {
                    viewPager.setCurrentItem(1);
                } else {
                    // Request code 1 tells onActivityResult that a tab opened this login.
                    startActivityForResult(new Intent(MainJfActivity.this, LoginActivity.class), 1);
                }
                break;
            case R.id.tab_bar_radio3:
                if (MyApp.getInstance().getCurrentUser().uid > 0) {
                    viewPager.setCurrentItem(2);
                } else {
                    startActivityForResult(new Intent(MainJfActivity.this, LoginActivity.class), 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the login screen that a tab opened: the tab bar follows the pager again, on
        // the tapped tab's page once logged in, else on the first tab.
        if (requestCode == 1) {
            if (MyApp.getInstance().getCurrentUser().uid > 0) {
                // For example, a tap on the third tab followed by a successful login leaves
                // tab_bar_radio3 checked, and this call moves the pager to page 2.
                onCheckedChanged(rg, rg.getCheckedRadioButtonId());
            } else {
                rb1.setChecked(true);
            }
        }
        // Runs for any request code: a result code of 1 moves to page 0, then falls through to the
        // empty default.
        switch (resultCode) {
            case 1:
                try {
                    viewPager.setCurrentItem(0);
                } catch (Exception e) {
                }
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called and false is returned for every key, so only
        // exitBy2Click handles Back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        Timer tExit = null;
        // Presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s show the toast twice, since the
        // timer cleared the flag in between.
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering releases EventBus's reference to this activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
