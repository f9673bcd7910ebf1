/*
 * Exposes LinearLayoutManager's visible-position lookups for any RecyclerView layout manager. Each
 * method returns -1 when the manager is null or not a LinearLayoutManager. -1 also matches
 * RecyclerView.NO_POSITION, which the linear manager returns when no item qualifies, so callers
 * cannot tell these cases apart.
 */
package com.calverex.android.geecloud.View.PullToRefreshRecyclerView.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class PullToRefreshRecyclerViewUtil {
    public int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    public int findFirstCompletelyVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }
        return -1;
    }

    public int findFirstVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return -1;
    }

}
