package com.elvatra.jaltarix.view.recyclerView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the headers, then the data, then one extra row: the load-more row while load-more is on,
 * else the tip row when there is no data and tips are on. Each entity class is bound to a holder
 * class, built through its (View parent) constructor.
 */
public class YRecyclerViewAdapter extends RecyclerView.Adapter<YViewHolder> {

    /** Negative, apart from RecyclerView.INVALID_TYPE (-1). */
    private static final int TYPE_LOAD_MORE = -100;
    /**
     * This is negative too, so onCreateViewHolder builds it as a plain text row.
     */
    private static final int TYPE_NO_DATA = -101;

    /**
     * Keyed by the exact class from getClass(), so a subclass of a bound class finds nothing.
     */
    private final Map<Class, Class<? extends YViewHolder>> holderClasses = new HashMap<Class, Class<? extends YViewHolder>>();
    private final Map<Class, OnItemViewType> onItemViewTypes = new HashMap<Class, OnItemViewType>();
    private final Map<Class, Integer> cellSpanCounts = new HashMap<Class, Integer>();
    /** View type n builds the holder class at index n. */
    private final List<Class<? extends YViewHolder>> viewTypes = new ArrayList<Class<? extends YViewHolder>>();
    /**
     * setHeaderList keeps the caller's list itself, so it must be mutable for the add and set
     * calls.
     */
    private List headers = new ArrayList();
    private final List data = new ArrayList();
    /**
     * On by default, so a new adapter shows the load-more row until setLoadMore(false).
     */
    private boolean loadMore = true;
    private boolean noDataTips = true;

    public void bindItemHolder(Class entityClass, Class<? extends YViewHolder> viewholderClass) {
        holderClasses.put(entityClass, viewholderClass);
    }

    /**
     * Columns a cell of this entity class takes in a grid; other cells take one.
     */
    public void setCellSpanCount(Class entityClass, int spanSize) {
        cellSpanCounts.put(entityClass, spanSize);
    }

    /**
     * Lets the holder class of this entity class be chosen per item.
     */
    public void setOnItemViewType(Class entityClass, OnItemViewType onItemViewType) {
        onItemViewTypes.put(entityClass, onItemViewType);
    }

    /**
     * Replaces the data with the given lists, one after the other.
     */
    public void setData(List... lists) {
        // With no lists given, the data ends up empty.
        data.clear();
        for (List list : lists) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addItemData(Object object) {
        data.add(object);
        notifyDataSetChanged();
    }

    public void setHeaderList(List headerlist) {
        headers = headerlist;
        notifyDataSetChanged();
    }

    public void setHeader(int index, Object header) {
        headers.set(index, header);
        notifyDataSetChanged();
    }

    public void addHeader(Object header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public void addHeader(int index, Object header) {
        headers.add(index, header);
        notifyDataSetChanged();
    }

    public void setLoadMore(boolean flag) {
        loadMore = flag;
        notifyDataSetChanged();
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setNoDataTips(boolean flag) {
        noDataTips = flag;
        notifyDataSetChanged();
    }

    public boolean isNoDataTips() {
        return noDataTips;
    }

    private int getEntityCount() {
        return headers.size() + data.size();
    }

    private Object getEntity(int position) {
        return position < headers.size() ? headers.get(position) : data.get(position - headers.size());
    }

    @Override
    public int getItemCount() {
        // Only data counts for the tip. 2 headers, no data, load-more off and tips on give 3 rows.
        boolean extraRow = loadMore || (noDataTips && data.isEmpty());
        return getEntityCount() + (extraRow ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= getEntityCount()) {
            // Load-more wins when both rows would apply.
            return loadMore ? TYPE_LOAD_MORE : TYPE_NO_DATA;
        }
        Object entity = getEntity(position);
        OnItemViewType onItemViewType = onItemViewTypes.get(entity.getClass());
        Class<? extends YViewHolder> holderClass = onItemViewType != null
                ? onItemViewType.getViewHolderClass(entity, position)
                : holderClasses.get(entity.getClass());
        // Types are handed out lazily from 0 and never cleared. A holder class seen again reuses
        // its index, so rows recycle between entities sharing it.
        int type = viewTypes.indexOf(holderClass);
        if (type < 0) {
            viewTypes.add(holderClass);
            type = viewTypes.size() - 1;
        }
        return type;
    }

    @Override
    public YViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER);
            // This is 16dp in pixels, e.g. 32 px at density 2.0.
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(0, padding, 0, padding);
            row.setText(viewType == TYPE_LOAD_MORE ? "正在加载..." : "暂无数据");
            return new YViewHolder(row);
        }
        try {
            // The holder class and its (View) constructor must be public, because getConstructor
            // finds no other.
            return viewTypes.get(viewType).getConstructor(View.class).newInstance(parent);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(YViewHolder holder, int position) {
        // The extra row has no entity to bind.
        if (position < getEntityCount()) {
            holder.onBindViewHolder(getEntity(position));
        }
    }

    /**
     * In a grid, the load-more and tip rows take the whole width.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layout = (GridLayoutManager) recyclerView.getLayoutManager();
            // The layout manager must be set before the adapter is attached, or a grid gets no
            // lookup here.
            layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position >= getEntityCount()) {
                        return layout.getSpanCount();
                    }
                    Integer span = cellSpanCounts.get(getEntity(position).getClass());
                    // A span above the grid's span count makes GridLayoutManager throw.
                    return span != null ? span : 1;
                }
            });
        }
    }

    /**
     * Chooses the holder class for one item of the entity class it is set for.
     */
    public interface OnItemViewType {

        /**
         * This overrides bindItemHolder for its class, and the returned class needs the same
         * public (View) constructor.
         */
        Class<? extends YViewHolder> getViewHolderClass(Object entity, int position);
    }
}
