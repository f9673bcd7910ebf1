/*
 * Shows a user's comments in a RecyclerView through PtrrvBaseAdapter, with one row per entry of
 * the list given to the constructor. onCreateViewHolder inflates a row and attaches a single click
 * listener to it. onBindViewHolder fills the text, loads the avatar through Universal Image Loader
 * and stores the row's position as the view's tag. The click listener reads that tag back, so a
 * click reports the position from the latest bind, and it calls the listener only when
 * setOnItemClickListener has supplied one.
 */
package com.calverex.android.geecloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.calverex.android.R;
import com.calverex.android.common.AnimateFirstDisplayListener;
import com.calverex.android.common.MyApp;
import com.calverex.android.geecloud.Bean.GetUserCommentBean;
import com.calverex.android.geecloud.Util.utilNet.LTextUtil;
import com.calverex.android.geecloud.Util.utilNet.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class CommentsListAdapter extends PtrrvBaseAdapter<CommentsListAdapter.ViewHolder> {
    /**
     * Held by reference, so getItemCount and onBindViewHolder always read the caller's current
     * list contents.
     */
    private ArrayList<GetUserCommentBean.DataBean.CommentlistBean> list;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private MyApp myApp;
    private DisplayImageOptions optionsIcon = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defult_icon) // resource or drawable
            .showImageOnFail(R.drawable.defult_icon) // resource or drawable
            .cacheOnDisk(true).cacheInMemory(true).build();

    private Context context;
    private LayoutInflater inflater;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public CommentsListAdapter(Context paramContext, ArrayList<GetUserCommentBean.DataBean.CommentlistBean> paramArrayList) {
        super(paramContext);
        context = paramContext;
        list = paramArrayList;
        myApp = (MyApp) context.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // mInflater is inherited from PtrrvBaseAdapter.
        View view = mInflater.inflate(R.layout.gee_comments_item, viewGroup, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Integer set in onBindViewHolder, so the cast relies on the row
                // having been bound before it is clicked.
                if (mOnItemClickListener != null)
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        });

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GetUserCommentBean.DataBean.CommentlistBean comments = list.get(position);
        holder.tvContent.setText(comments.getContent());
        holder.tvName.setText(LTextUtil.phoneNumberEncrypt(comments.getNickname()));
        holder.tvOriginal.setText("原文：" + comments.getPost_title());
        // ct is appended to an empty string so TimeUtil.getStandardDate receives text, and it is
        // passed without the division by 1000 used in GeeDialogueAdapter.
        holder.tvTime.setText(TimeUtil.getStandardDate(comments.getCt() + ""));

        // Avatars here fall back to default_user_portrait rather than the class's optionsIcon, and
        // these options are rebuilt on every bind.
        DisplayImageOptions opticon = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user_portrait) // resource or drawable
                .showImageOnFail(R.drawable.default_user_portrait) // resource or drawable
                .cacheOnDisk(true).cacheInMemory(true).build();

        imageLoader.displayImage(comments.getAvator(), holder.iv, opticon, animateFirstListener);

        // Tagging itemView, the same view whose click listener reads the tag, keeps the reported
        // position current when a holder is rebound to another row.
        holder.itemView.setTag(position);
    }


    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.tv_comments_username)
        TextView tvName;
        @InjectView(R.id.iv_comments_icon)
        ImageView iv;
        @InjectView(R.id.tv_comments_interval)
        TextView tvTime;
        @InjectView(R.id.tv_comments)
        TextView tvContent;
        @InjectView(R.id.tv_comments_Original)
        TextView tvOriginal;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }

    }
}
