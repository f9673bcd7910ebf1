package com.calverex.android.geecloud.View.PullToRefreshRecyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calverex.android.geecloud.View.DemoLoadMoreView;
import com.calverex.android.geecloud.View.PullToRefreshRecyclerView.util.PullToRefreshRecyclerViewUtil;

/**
 * A RecyclerView inside a SwipeRefreshLayout. Pulling down from the top calls the refresh
 * listener; scrolling to the last row, while more items can be had and the list holds at least
 * loadMoreCount of them, shows the load-more footer and calls the pagingable listener once until
 * onFinishLoading is called. An optional empty view shows while the adapter has no items.
 */
public class PullToRefreshRecyclerView extends SwipeRefreshLayout {

    private FrameLayout container;
    private RecyclerView recyclerView;
    private View emptyView;
    private DemoLoadMoreView loadMoreView;
    private PagingableListener pagingableListener;
    private RecyclerView.Adapter adapter;
    private PullToRefreshRecyclerViewUtil util = new PullToRefreshRecyclerViewUtil();

    private int loadMoreCount;
    private boolean hasMoreItems;
    private boolean isLoadingMore;

    public interface PagingableListener {
        void onLoadMoreItems();
    }

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateViews();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateViews();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateViews();
        }
    };

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        container.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    /**
     * The pull gesture starts only when the list is at its top.
     */
    @Override
    public boolean canChildScrollUp() {
        return recyclerView.canScrollVertically(-1);
    }

    public void setSwipeEnable(boolean enable) {
        setEnabled(enable);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateViews();
    }

    /**
     * Load more is offered only once the list holds at least this many items.
     */
    public void setLoadMoreCount(int count) {
        loadMoreCount = count;
        updateViews();
    }

    public void setPagingableListener(PagingableListener listener) {
        pagingableListener = listener;
    }

    public void setLoadMoreFooter(DemoLoadMoreView footer) {
        if (loadMoreView != null) {
            recyclerView.removeItemDecoration(loadMoreView);
        }
        loadMoreView = footer;
        if (footer != null) {
            recyclerView.addItemDecoration(footer);
        }
        updateViews();
    }

    /**
     * Shows the view while the adapter is empty; null removes the current one.
     */
    public void setEmptyView(View view) {
        if (emptyView != null) {
            container.removeView(emptyView);
        }
        emptyView = view;
        if (view != null) {
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateViews();
    }

    /**
     * Ends a load: hasMoreItems says whether the next page can be asked for (the callers never
     * ask for needSetSelection's scroll).
     */
    public void onFinishLoading(boolean hasMoreItems, boolean needSetSelection) {
        this.hasMoreItems = hasMoreItems;
        isLoadingMore = false;
        updateViews();
    }

    public void setOnRefreshComplete() {
        setRefreshing(false);
    }

    public void smoothScrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    private void updateViews() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (emptyView != null) {
            emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        }
        if (loadMoreView != null) {
            loadMoreView.setShowing(hasMoreItems && count > 0 && count >= loadMoreCount);
        }
    }

    private void checkLoadMore() {
        if (pagingableListener == null || adapter == null || !hasMoreItems || isLoadingMore || isRefreshing()) {
            return;
        }
        int count = adapter.getItemCount();
        if (count == 0 || count < loadMoreCount) {
            return;
        }
        if (util.findLastVisibleItemPosition(recyclerView.getLayoutManager()) >= count - 1) {
            isLoadingMore = true;
            pagingableListener.onLoadMoreItems();
        }
    }
}
