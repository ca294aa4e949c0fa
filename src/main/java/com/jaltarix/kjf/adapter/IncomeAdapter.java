package com.jaltarix.kjf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltarix.kjf.R;
import com.jaltarix.kjf.model.IncomeListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the income list: what the money was for, when, and the amount with a "+".
 */
public class IncomeAdapter extends BaseAdapter {

    private Context context;
    private List<IncomeListEntity> list = new ArrayList<IncomeListEntity>();
    /** Put before each amount. */
    protected String sign = "+";

    public IncomeAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the rows; the caller calls notifyDataSetChanged. */
    public void setData(List<IncomeListEntity> data) {
        list = data;
    }

    /** Appends a further page of rows. */
    public void addData(List<IncomeListEntity> data) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_income, parent, false);
        }
        IncomeListEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.content)).setText(entity.getContent());
        ((TextView) convertView.findViewById(R.id.add_time)).setText(entity.getAdd_time());
        ((TextView) convertView.findViewById(R.id.money)).setText(sign + entity.getMoney());
        return convertView;
    }
}
