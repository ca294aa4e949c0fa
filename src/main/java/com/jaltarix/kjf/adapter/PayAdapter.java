package com.jaltarix.kjf.adapter;

import android.content.Context;

/**
 * Rows of the paid-out list: as the income rows, with the amount after a "-".
 */
public class PayAdapter extends IncomeAdapter {

    public PayAdapter(Context context) {
        super(context);
        // Set after super, since bind reads sign only when rows are drawn.
        sign = "-";
    }
}
