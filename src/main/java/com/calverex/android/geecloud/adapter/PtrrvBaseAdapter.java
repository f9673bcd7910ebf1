package com.calverex.android.geecloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

/**
 * Base of the adapters shown in a PullToRefreshRecyclerView. Subclasses inflate their rows with
 * mInflater and give access to their items through getItem.
 */
public abstract class PtrrvBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected LayoutInflater mInflater;

    public PtrrvBaseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public abstract Object getItem(int position);
}
