package com.elvatra.jaltarix.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of android.app.Fragment in the support ViewPager, in the manner of FragmentPagerAdapter:
 * a page leaving the pager is detached, not destroyed, and found again by its tag.
 */
public class XFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;
    private FragmentTransaction transaction;

    public XFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // This is the same tag form as FragmentPagerAdapter, with the position as id. For example,
        // container 7 and page 2 give "android:switcher:7:2".
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // The same instance as given is reattached with its kept state.
        if (fragment == fragments.get(position)) {
            transaction.attach(fragment);
        } else {
            // A page restored with a remade activity gives way to the given one, which the
            // activity keeps and calls.
            if (fragment != null) {
                transaction.remove(fragment);
            }
            fragment = fragments.get(position);
            transaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detach keeps the fragment in the manager, so the tag lookup finds it again.
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // This commits even after the activity has saved its state. Executing at once gives
            // the fragments their views before isViewFromObject compares them.
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            // The next update starts a new transaction.
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
