package com.jaltarix.kjf.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.kjf.R;
import com.jaltarix.kjf.model.InviteEntity;

import java.util.ArrayList;

/**
 * Rows of the invitation lists (both levels): who was invited, when, and the points it gave.
 */
public class YijiAdapter extends RowAdapter<InviteEntity> {

    /**
     * Starts empty. Rows arrive through setData or addData.
     */
    public YijiAdapter(Context context) {
        super(context, new ArrayList<InviteEntity>(), R.layout.item_yiji);
    }

    /**
     * All three texts are set each time, because rows are reused.
     */
    @Override
    protected void bind(View row, InviteEntity entity, int position) {
        ((TextView) row.findViewById(R.id.invite_name)).setText(entity.getInvite_name());
        ((TextView) row.findViewById(R.id.add_time)).setText(entity.getAdd_time());
        ((TextView) row.findViewById(R.id.integral)).setText(entity.getIntegral());
    }
}
