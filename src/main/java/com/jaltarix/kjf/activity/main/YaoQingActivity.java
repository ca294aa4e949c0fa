/*
 * Shows the invitation record screen, with two tabs of fragments in a pager and two counters
 * filled from one server call. initView builds the pager and wires the swipe layout. loadData then
 * asks MainFactory.getFriend for an IncomeEntity and writes its two invite sums into the counter
 * views. Both the title-bar refresh button and the swipe gesture refresh the two fragments and
 * call loadData again. The spinner is stopped in the callback's onFinished, so it clears whether
 * the request succeeds or not, and initView must run before any refresh because it creates the
 * fragments both refresh paths use.
 */
package com.jaltarix.kjf.activity.main;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.adapter.TabFragmentPagerAdapter;
import com.elvatra.jaltarix.http.XCallback;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.factory.MainFactory;
import com.jaltarix.kjf.fragment.ErJiFragment;
import com.jaltarix.kjf.fragment.YiJiFragment;
import com.jaltarix.kjf.model.IncomeEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.yaoqingjilu_activity)
public class YaoQingActivity extends XActivity implements SwipeRefreshLayout.OnRefreshListener {
        @ViewInject(R.id.mSwipeRefreshLayout)
        SwipeRefreshLayout mSwipeRefreshLayout;
        YiJiFragment yiJiFragment;
        ErJiFragment erJiFragment;
        @ViewInject(R.id.tabLayout)
        TabLayout tabLayout;
        @ViewInject(R.id.viewPager)
        ViewPager viewPager;
        @ViewInject(R.id.yiji)
        TextView tv_yiji;
        @ViewInject(R.id.erji)
        TextView tv_erji;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setTitle(R.string.yaoqingjiluu);
                btn_left.setText(R.string.ic_back);
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setText(R.string.ic_shuaxin);
                btn_right.setTextSize(26);
                initView();
                loadData();
        }

        /**
         * Fragments and titles are matched by list index, so the first tab is titled with yiji and
         * holds yiJiFragment, and the second is titled with erji and holds erJiFragment; a new tab
         * must be added to both lists at the same position.
         */
        private void initView() {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
                mSwipeRefreshLayout.setOnRefreshListener(this);
                List<Fragment> fragments = new ArrayList<Fragment>();
                yiJiFragment = new YiJiFragment();
                erJiFragment = new ErJiFragment();
                fragments.add(yiJiFragment);
                fragments.add(erJiFragment);
                List<String> titles = new ArrayList<String>();
                titles.add(getString(R.string.yiji));
                titles.add(getString(R.string.erji));
                viewPager.setAdapter(new TabFragmentPagerAdapter(
                                getFragmentManager(), fragments, titles));
                // Done after the adapter is set, so the tab strip takes its labels from the
                // adapter's titles.
                tabLayout.setupWithViewPager(viewPager);
        }

        /**
         * Nothing else writes the counters; each successful call replaces both texts, and
         * onFinished ends the refresh spinner whichever path started it.
         */
        private void loadData() {
                MainFactory.getFriend(this, new XCallback<IncomeEntity>() {

                        @Override
                        public void onSuccess(IncomeEntity result) {
                                tv_yiji.setText(result.getInvitesum1());
                                tv_erji.setText(result.getInvitesum2());
                        }

                        @Override
                        public void onFinished() {
                                mSwipeRefreshLayout.setRefreshing(false);
                        }
                });
        }

        @Override
        public void onBtnClick(View v) {
                super.onBtnClick(v);
                switch (v.getId()) {
                case R.id.btn_right:
                        // The button, unlike the swipe gesture, does not show the spinner itself,
                        // so it is turned on here and turned off by loadData's onFinished.
                        mSwipeRefreshLayout.setRefreshing(true);
                        // The fragments kept in the fields are the ones shown in the pager.
                        yiJiFragment.onRefresh();
                        erJiFragment.onRefresh();
                        loadData();
                        break;

                default:
                        break;
                }
        }

        /**
         * Swipe path: asks each tab shown in the pager to refresh and reloads the counters. The
         * spinner is already showing and is cleared by loadData's onFinished.
         */
        @Override
        public void onRefresh() {
                yiJiFragment.onRefresh();
                erJiFragment.onRefresh();
                loadData();
        }

}
