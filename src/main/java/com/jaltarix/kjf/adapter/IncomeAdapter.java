package com.jaltarix.kjf.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.kjf.R;
import com.jaltarix.kjf.model.IncomeListEntity;

import java.util.ArrayList;

/**
 * Rows of the income list: what the money was for, when, and the amount with a "+".
 */
public class IncomeAdapter extends RowAdapter<IncomeListEntity> {

    /** Put before each amount. */
    protected String sign = "+";

    /**
     * Starts empty. Rows arrive through setData or addData.
     */
    public IncomeAdapter(Context context) {
        super(context, new ArrayList<IncomeListEntity>(), R.layout.item_income);
    }

    /**
     * Every text is set from the entity each time, because rows are reused.
     */
    @Override
    protected void bind(View row, IncomeListEntity entity, int position) {
        ((TextView) row.findViewById(R.id.content)).setText(entity.getContent());
        ((TextView) row.findViewById(R.id.add_time)).setText(entity.getAdd_time());
        ((TextView) row.findViewById(R.id.money)).setText(sign + entity.getMoney());
    }
}
