package com.jaltarix.kjf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.kjf.R;

import java.util.List;

/**
 * The withdrawal amounts of CashActivity's grid; the picked one shows white on the app colour.
 */
public class CashAdapter extends RowAdapter<String> {

    /** No cell is picked at first. */
    private int selection = -1;

    public CashAdapter(List<String> list, Context context) {
        super(context, list, R.layout.item_cash);
    }

    /** Marks the picked cell; the caller calls notifyDataSetChanged. */
    public void setSelection(int position) {
        selection = position;
    }

    @Override
    protected void bind(View row, String amount, int position) {
        // The root of item_cash must be a TextView.
        TextView textView = (TextView) row;
        textView.setText(amount);
        // Both branches set both colours, because a reused row would otherwise keep the picked
        // look.
        if (position == selection) {
            textView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(Color.DKGRAY);
        }
    }
}
