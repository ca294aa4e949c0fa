/*
 * Wraps a RecyclerView in a swipe-to-refresh layout and adds scroll-triggered paging on top of
 * YRecyclerViewAdapter. Most list calls are forwarded to the adapter, which must exist first,
 * either through setAdapter or created by bindItemHolder. The view is its own refresh listener: a
 * pull turns paging off, then calls the client listener. Scrolling down to the last item sets
 * isLoading, tells the adapter and calls OnLoadMoreListener, and no further load fires until
 * loadFinish.
 */
package com.elvatra.jaltarix.view.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.elvatra.jaltarix.R;

import java.util.List;

public class YRecyclerView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView mRecyclerView;
    /** 是否在加载数据中 */
    private boolean isLoading;
    /** 上拉加载是否可用 */
    private boolean loadMoreEnabled = true;

    protected YRecyclerViewAdapter mYRecyclerViewAdapter;

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Copy of the inner view's layout manager read by the scroll check; only setLayoutManager and
     * initAdapter assign it, and paging never triggers while it is null.
     */
    private RecyclerView.LayoutManager layout;

    private OnRefreshListener onRefreshListener;

    private RecyclerView.OnScrollListener mScrollListener;

    public YRecyclerView(Context context) {
        super(context);
        init();
    }

    public YRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRecyclerView = new RecyclerView(getContext());
        addView(mRecyclerView);
        // Pull-to-refresh stays disabled until setOnRefreshListener is called.
        setEnabled(false);
        // Calls super so the layout reports refreshes to this view, bypassing the overridden
        // setter that would enable the gesture and store this view as the client listener.
        super.setOnRefreshListener(this);
        setColorSchemeColors(getAttrColor(R.attr.colorPrimary),getAttrColor(R.attr.colorPrimaryDark),getAttrColor(R.attr.colorAccent));

        initOnScrollListener();
    }

    /**
     * Reads one theme attribute as a color through a TypedArray, falling back to -1 when it holds
     * no color, and recycles the array afterwards.
     */
    private int getAttrColor(int id) {
        TypedValue typedValue = new TypedValue();
        int[] attribute = new int[]{id};
        TypedArray array = getContext().obtainStyledAttributes(typedValue.resourceId, attribute);
        int color = array.getColor(0, -1);
        array.recycle();
        return color;
    }

    public void setAdapter(YRecyclerViewAdapter adapter) {
        this.mYRecyclerViewAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Creates a one-column GridLayoutManager and an empty adapter only when no adapter is set yet,
     * so an adapter given through setAdapter is kept.
     */
    private void initAdapter() {
        if (mYRecyclerViewAdapter == null) {
            layout = new GridLayoutManager(getContext(), 1);
            mRecyclerView.setLayoutManager(layout);
            setAdapter(new YRecyclerViewAdapter());
        }
    }


    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        this.layout = layout;
        mRecyclerView.setLayoutManager(layout);

    }

    private void initOnScrollListener() {
        // Each callback goes to the client's scroll listener first, then the paging check runs.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(mScrollListener!=null) {
                    mScrollListener.onScrolled(recyclerView, dx, dy);
                }
                // Paging is skipped while a load is pending or after setLoadMore(false);
                // GridLayoutManager extends LinearLayoutManager, so both pass the instanceof
                // check.
                if(!isLoading&&loadMoreEnabled) {
                    if(layout!=null)
                    if(layout instanceof LinearLayoutManager){
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layout;
                        //获取最后一个可见的itemPosition
                        int lastItemPosition =linearLayoutManager.findLastVisibleItemPosition();
                        // With 20 items and last visible position 19, the check 19 >= 20 - 1
                        // holds, so a downward scroll (dy > 0) triggers loading; an upward scroll
                        // at the bottom does not.
                        int itemCount = linearLayoutManager.getItemCount();
                        //判断是否滚动到底部并且是向下滚动
                        if (lastItemPosition>=itemCount-1&&dy>0) {
                            onLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(mScrollListener!=null) {
                    mScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
    }

    public YRecyclerViewAdapter getAdapter() {
        return mYRecyclerViewAdapter;
    }

    /**
     * Works without a prior setAdapter because initAdapter supplies a default adapter and layout.
     */
    public void bindItemHolder(Class entityClass, Class<? extends YViewHolder> viewholderClass) {
        initAdapter();
        mYRecyclerViewAdapter.bindItemHolder(entityClass, viewholderClass);
    }

    /**
     * Casts to GridLayoutManager, so after setLayoutManager with a non-grid manager this call
     * throws ClassCastException; with no manager it does nothing.
     */
    public void setSpanCount(int spanCount) {
        if(layout!=null)
        ((GridLayoutManager)layout).setSpanCount(spanCount);
    }

    /**
     * This and the other forwarding methods below need an adapter from setAdapter or
     * bindItemHolder first, otherwise they throw NullPointerException.
     */
    public void setCellSpanCount(Class entityClass, int spanSize) {
        mYRecyclerViewAdapter.setCellSpanCount(entityClass, spanSize);
    }

    public void setOnItemViewType(Class entityClass, YRecyclerViewAdapter.OnItemViewType onItemViewType) {
        mYRecyclerViewAdapter.setOnItemViewType(entityClass, onItemViewType);
    }
    public void setData(List... lists) {
        mYRecyclerViewAdapter.setData(lists);
    }

    public void addData(List list) {
        mYRecyclerViewAdapter.addData(list);
    }

    public void addItemData(Object object) {
        mYRecyclerViewAdapter.addItemData(object);
    }

    public void setHeaderList(List headerlist) {
        mYRecyclerViewAdapter.setHeaderList(headerlist);
    }

    public void setHeader(int index,Object header) {
        mYRecyclerViewAdapter.setHeader(index, header);
    }

    public void addHeader(Object header) {
        mYRecyclerViewAdapter.addHeader(header);
    }

    public void addHeader(int index, Object header) {
        mYRecyclerViewAdapter.addHeader(index, header);
    }
    /**
     * Enables the pull gesture and keeps the listener for onRefresh; the layout's own listener
     * remains this view.
     */
    @Override
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        setEnabled(true);
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Updates both the local guard used by the scroll check and the adapter's flag.
     */
    public void setLoadMore(boolean flag) {
        this.loadMoreEnabled = flag;
        mYRecyclerViewAdapter.setLoadMore(flag);
    }

    public boolean isLoadMore() {
        return mYRecyclerViewAdapter.isLoadMore();
    }

    /**
     * Must be called once a load ends; until then isLoading blocks every further load-more
     * trigger.
     */
    public void loadFinish() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
    public void setNoDataTips(boolean flag) {
        mYRecyclerViewAdapter.setNoDataTips(flag);
    }

    public boolean isNoDataTips() {
        return mYRecyclerViewAdapter.isNoDataTips();
    }

    /**
     * While loadMoreEnabled is true, the adapter's load-more flag is switched off during a refresh
     * and back on when it ends.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if(loadMoreEnabled) {
            mYRecyclerViewAdapter.setLoadMore(!refreshing);
        }
    }
    public void setOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    /**
     * setLoadMore(false) sets loadMoreEnabled false, so the later setRefreshing(false) leaves
     * paging off; setLoadMore(true) must be called to restore it.
     */
    @Override
    public void onRefresh() {
        setLoadMore(false);
        if(onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }


    /**
     * Sets isLoading first so later scroll events cannot start a second load before loadFinish,
     * then sets the adapter's load-more flag and calls the client.
     */
    private void onLoadMore() {
        isLoading = true;
        if(mYRecyclerViewAdapter != null) {
            mYRecyclerViewAdapter.setLoadMore(isLoading);
        }
        if(onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    public void notifyDataSetChanged() {
        mYRecyclerViewAdapter.notifyDataSetChanged();
    }

    public void notifyItemChanged(int position) {
        mYRecyclerViewAdapter.notifyItemChanged(position);
    }

    /**
     * 加载更多回调
     */
    public interface OnLoadMoreListener {

        /**
         * Called from the scroll callback when the list is scrolled down to its last item;
         * loadFinish must follow once the load is done.
         */
        void onLoadMore();
    }
}
