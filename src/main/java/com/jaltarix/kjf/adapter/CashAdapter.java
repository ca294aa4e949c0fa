package com.jaltarix.kjf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltarix.kjf.R;

import java.util.List;

/**
 * The withdrawal amounts of CashActivity's grid; the picked one shows white on the app colour.
 */
public class CashAdapter extends BaseAdapter {

    private List<String> list;
    private Context context;
    /** No cell is picked at first. */
    private int selection = -1;

    public CashAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /** Marks the picked cell; the caller calls notifyDataSetChanged. */
    public void setSeclection(int position) {
        selection = position;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cash, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(list.get(position));
        if (position == selection) {
            textView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(Color.DKGRAY);
        }
        return convertView;
    }
}
