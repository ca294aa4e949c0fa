package com.jaltarix.kjf.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elvatra.jaltarix.view.sample.XViewPager;

/**
 * The main screen's pager: pages change only through the tabs, never by swiping.
 */
public class NoScrollViewPager extends XViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, so swiping can never turn a page, not even the first time.
        setScrollable(false);
    }
}
