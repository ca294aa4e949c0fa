package com.jaltarix.kjf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltarix.kjf.R;
import com.jaltarix.kjf.model.InviteEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the invitation lists (both levels): who was invited, when, and the points it gave.
 */
public class YijiAdapter extends BaseAdapter {

    private Context context;
    private List<InviteEntity> list = new ArrayList<InviteEntity>();

    public YijiAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the rows; the caller calls notifyDataSetChanged. */
    public void setData(List<InviteEntity> data) {
        list = data;
    }

    /** Appends a further page of rows. */
    public void addData(List<InviteEntity> data) {
        list.addAll(data);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yiji, parent, false);
        }
        InviteEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.invite_name)).setText(entity.getInvite_name());
        ((TextView) convertView.findViewById(R.id.add_time)).setText(entity.getAdd_time());
        ((TextView) convertView.findViewById(R.id.integral)).setText(entity.getIntegral());
        return convertView;
    }
}
