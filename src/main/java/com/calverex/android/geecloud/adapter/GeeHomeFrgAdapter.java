/*
 * Binds a list of posts to RecyclerView rows showing title, thumbnail, like and comment counts,
 * time and category name. onCreateViewHolder inflates a row and attaches a click listener.
 * onBindViewHolder fills the row and stores its position as the row view's tag, which that
 * listener reads back to report the click to whatever was registered with setOnItemClickListener.
 * Counts are shortened by count2String, and thumbnails load through the shared ImageLoader with
 * one set of display options. The list is held by reference, so getItemCount and getItem read its
 * current contents.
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
import com.calverex.android.geecloud.Bean.NewHomeBean;
import com.calverex.android.geecloud.Util.utilNet.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class GeeHomeFrgAdapter extends PtrrvBaseAdapter<GeeHomeFrgAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<NewHomeBean.DataBean.PostsBean> list;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The same default drawable shows while loading, for an empty URI and on failure.
     * IN_SAMPLE_INT downsamples by whole-number factors, and images are cached both in memory and
     * on disk.
     */
    private DisplayImageOptions options1 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_default)
            .showImageForEmptyUri(R.drawable.image_default)
            .showImageOnFail(R.drawable.image_default)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.tv_geehome_content) TextView tvContent;
        @InjectView(R.id.iv_geehome) ImageView iv;
        @InjectView(R.id.tv_geehome_zan) TextView tvZan;
        @InjectView(R.id.tv_geehome_talk) TextView tvTalk;
        @InjectView(R.id.tv_geehome_time) TextView tvTime;
        @InjectView(R.id.tv_geehome_fenlei) TextView tvFenlei;
        @InjectView(R.id.tv_geehome_item_top) TextView tvTop;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The list is kept by reference, not copied, so the caller's later changes to it are what the
     * adapter shows.
     */
    public GeeHomeFrgAdapter(Context context, ArrayList<NewHomeBean.DataBean.PostsBean> list) {
        super(context);
        this.context = context;
        this.list = list;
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
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        // Inflates with mInflater, taken from the base adapter. Passing false attaches the row to
        // the RecyclerView only when it is laid out, not at inflation.
        View view = mInflater.inflate(R.layout.item_home_geecloud, viewGroup, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The tag is the Integer set in onBindViewHolder, so a click reports the
                    // position the row was last bound to.
                    mOnItemClickListener.onItemClick(view, (int) view.getTag());
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        NewHomeBean.DataBean.PostsBean post = list.get(position);

        // Holders are recycled, so the top label is hidden first and shown only for posts whose
        // dig value is 1. Otherwise a reused row would keep the label from an earlier post.
        viewHolder.tvTop.setVisibility(View.GONE);
        if (1==post.getDig()){
            viewHolder.tvTop.setVisibility(View.VISIBLE);
            // While the top label is visible, the title is indented by five tabs.
            viewHolder.tvContent.setText("\t\t\t\t\t"+post.getTitle());
        }else{
            viewHolder.tvContent.setText(post.getTitle());
        }
        viewHolder.tvTalk.setText(count2String(post.getComment_num()));
        viewHolder.tvZan.setText(count2String(post.getLike_num()));
        // ct is turned into a string before being passed to TimeUtil.getStandardDate.
        viewHolder.tvTime.setText(TimeUtil.getStandardDate(post.getCt()+""));
        viewHolder.tvFenlei.setText(post.getCat_name());
        imageLoader.displayImage(post.getThumbnail(),viewHolder.iv,options1, animateFirstListener);

        // the position is read back by the click listener
        viewHolder.itemView.setTag(position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Parses the count and shortens it using integer division, so digits past the unit are
     * dropped. For example, 1500 gives "1千", 25000 gives "2万", and 999 returns the input "999"
     * unchanged. Text that does not parse leaves the result as null.
     */
    private String count2String(String like_num) {
        String result = null;
        try {
            int num = Integer.valueOf(like_num);
            if(num>=1000&&num<10000){
                result = num/1000+"千";
            }else if(num>=10000){
                result = num/10000+"万";
            }else {
                result=like_num;
            }
        }catch (Exception e){
        }
        return result;
    }
}
