package com.jaltarix.kjf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter of one row layout: each item of the list is bound to an inflated row.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;
    private int layout;

    public RowAdapter(Context context, List<T> list, int layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
    }

    /** Replaces the rows; the caller calls notifyDataSetChanged. */
    public void setData(List<T> data) {
        // The list itself is kept, not copied, so later addData calls write into the caller's
        // list. That list must be mutable.
        list = data;
    }

    /** Appends a further page of rows. */
    public void addData(List<T> data) {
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
            // Inflated against parent for its layout params but not attached, because the list
            // view adds it.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        // Rows are reused, so bind must set every view each time.
        bind(convertView, list.get(position), position);
        return convertView;
    }

    protected abstract void bind(View row, T item, int position);
}
