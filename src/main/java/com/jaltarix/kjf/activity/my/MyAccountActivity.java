/*
 * Shows the account screen, with income, balance and withdrawn totals at the top and income and
 * pay tabs in a pager below. onCreate builds the pager and swipe layout first, then fills the
 * title bar and calls loadData. loadData asks MainFactory.getIncome for an IncomeEntity, writes
 * its three values, and also keeps the balance in sum. The withdraw button opens CashActivity with
 * that sum, and both the refresh button and the swipe gesture reload the totals and refresh the
 * two tab fragments, with the spinner cleared in the request's onFinished on success or failure.
 */
package com.jaltarix.kjf.activity.my;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.adapter.TabFragmentPagerAdapter;
import com.elvatra.jaltarix.http.XCallback;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.factory.MainFactory;
import com.jaltarix.kjf.fragment.IncomeFragment;
import com.jaltarix.kjf.fragment.PayFragment;
import com.jaltarix.kjf.model.IncomeEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_myaccount)
public class MyAccountActivity extends XActivity implements SwipeRefreshLayout.OnRefreshListener {
        @ViewInject(R.id.income)
        private TextView income;
        @ViewInject(R.id.mSwipeRefreshLayout)
        SwipeRefreshLayout mSwipeRefreshLayout;
        IncomeFragment incomeFragment;
        PayFragment payFragment;
        @ViewInject(R.id.tabLayout)
        TabLayout tabLayout;
        @ViewInject(R.id.viewPager)
        ViewPager viewPager;
        @ViewInject(R.id.sum)
        private TextView tv_sum;
        @ViewInject(R.id.btn_tixian)
        private Button tixian;
        /**
         * Balance from the last successful load; null until then, and passed on as the "sum" extra
         * to CashActivity.
         */
        String sum;
        @ViewInject(R.id.withdraw)
        private TextView withdraw;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Must run before loadData and before any refresh, since it creates the fragments
                // the refresh paths call and registers this activity as the swipe listener.
                initView();
                btn_left.setText(R.string.ic_back);
                setTitle(R.string.myzhanghu);
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setText(R.string.ic_shuaxin);
                btn_right.setTextSize(26);
                loadData();
        }

        private void loadData() {
                MainFactory.getIncome(this, new XCallback<IncomeEntity>() {

                        @Override
                        public void onSuccess(IncomeEntity result) {
                                income.setText(result.getIncome());
                                sum = result.getSum();
                                tv_sum.setText(sum);
                                withdraw.setText(result.getWithdraw());
                        }

                        @Override
                        public void onFinished() {
                                mSwipeRefreshLayout.setRefreshing(false);
                        }
                });
        }

        private void initView() {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
                mSwipeRefreshLayout.setOnRefreshListener(this);
                List<Fragment> fragments = new ArrayList<Fragment>();
                payFragment = new PayFragment();
                incomeFragment = new IncomeFragment();
                // Tab order follows this list, not creation order: income is the first tab and pay
                // the second, matched by index with the titles below.
                fragments.add(incomeFragment);
                fragments.add(payFragment);
                List<String> titles = new ArrayList<String>();
                titles.add(getString(R.string.income));
                titles.add(getString(R.string.pay));
                viewPager.setAdapter(new TabFragmentPagerAdapter(
                                getFragmentManager(), fragments, titles));
                tabLayout.setupWithViewPager(viewPager);
        }

        @Override
        public void onBtnClick(View v) {
                super.onBtnClick(v);
                switch (v.getId()) {
                case R.id.btn_tixian:
                        Intent intent = new Intent(this, CashActivity.class);
                        // If no load has succeeded yet, sum is null and CashActivity receives a
                        // null balance.
                        intent.putExtra("sum", sum);
                        startActivity(intent);
                        break;
                case R.id.btn_right:
                        // Turned on here because the button, unlike the swipe gesture, does not
                        // show the spinner itself; loadData's onFinished turns it off.
                        mSwipeRefreshLayout.setRefreshing(true);
                        // The fragments kept in the fields are the ones shown in the pager.
                        incomeFragment.onRefresh();
                        payFragment.onRefresh();
                        loadData();
                        break;

                default:
                        break;
                }
        }

        /**
         * Swipe path: reloads the totals, then asks each tab shown in the pager to refresh. The
         * spinner, already showing from the gesture, is cleared in onFinished.
         */
        @Override
        public void onRefresh(){
                loadData();
                incomeFragment.onRefresh();
                payFragment.onRefresh();
        }
}
