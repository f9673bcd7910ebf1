/*
 * Fills one row per post in the list given to the constructor, showing the title, like and comment
 * counts, time, category and a thumbnail loaded through Universal Image Loader. getView reuses
 * convertView when one is offered and keeps its ViewHolder in the view's tag. It sets every row
 * field on each call, so a recycled row does not keep an earlier post's state. count2String
 * shortens the two counts, and a row click passes the row's position to the listener set by
 * setOnItemClickListener.
 */
package com.calverex.android.geecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class GeeHomeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NewHomeBean.DataBean.PostsBean> list;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Loading, empty and failed states all show image_default. IN_SAMPLE_INT lets the loader
     * shrink large thumbnails by an integer factor while decoding.
     */
    private DisplayImageOptions options= new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_default)
            .showImageForEmptyUri(R.drawable.image_default)
            .showImageOnFail(R.drawable.image_default)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true)
            .cacheOnDisc(true).build();

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private OnXItemClickListener mOnItemClickListener=null;

    public GeeHomeAdapter(Context paramContext, ArrayList<NewHomeBean.DataBean.PostsBean> paramArrayList) {
        context=paramContext;
        list=paramArrayList;
        inflater= LayoutInflater.from(context);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A holder is created only when convertView is null; otherwise the holder stored in the
        // tag is reused, which is why every field below is set on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_geecloud, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewHomeBean.DataBean.PostsBean postsBean=list.get(position);
        // The badge is hidden first because a recycled view may still show it from a pinned post;
        // only a dig value of 1 makes it visible again.
        holder.tvTop.setVisibility(View.GONE);
        if(1==postsBean.getDig()){
            // pinned post: indent the title to leave room for the top badge
            holder.tvTop.setVisibility(View.VISIBLE);
            holder.tvContent.setText("\t\t\t\t\t"+postsBean.getTitle());
        }else{
            holder.tvContent.setText(postsBean.getTitle());
        }
        holder.tvTalk.setText(count2String(postsBean.getComment_num()));
        holder.tvZan.setText(count2String(postsBean.getLike_num()));
        holder.tvTime.setText(TimeUtil.getStandardDate(postsBean.getCt()+""));
        String catName=postsBean.getCat_name();
        // Names longer than five characters keep their first three characters plus "...", so a
        // six-character name becomes three characters and "...". Names of five or fewer characters
        // are shown whole.
        if(catName.length()>5){
            catName=catName.substring(0, 3)+"...";
        }
        holder.tvFenlei.setText(catName);

        imageLoader.displayImage(postsBean.getThumbnail(), holder.iv, options, animateFirstListener);

        // The listener is set again on each call so its captured position matches the post this
        // view now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v,position);
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnXItemClickListener listener){
        mOnItemClickListener=listener;
    }


    class ViewHolder {
        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        @InjectView(R.id.tv_geehome_content)
        TextView tvContent;
        @InjectView(R.id.iv_geehome)
        ImageView iv;
        @InjectView(R.id.tv_geehome_zan)
        TextView tvZan;
        @InjectView(R.id.tv_geehome_talk)
        TextView tvTalk;
        @InjectView(R.id.tv_geehome_time)
        TextView tvTime;
        @InjectView(R.id.tv_geehome_fenlei)
        TextView tvFenlei;
        @InjectView(R.id.tv_geehome_item_top)
        TextView tvTop;
    }

    // Shortens large counts to thousands (千) or ten-thousands (万); non-numbers become "0"
    private String count2String(String string){
        try{
            // Integer division drops the remainder: 2500 becomes "2千", 9999 becomes "9千" and 25000
            // becomes "2万". Values under 1000, including negative ones, keep their original text.
            int number=Integer.valueOf(string);
            if(number>=1000&&number<10000){
                string=number/1000+"千";
            }else if(number>=10000){
                string=number/10000+"万";
            }
        }catch(Exception e){
            // Any parse failure, such as null, "", "12a" or a value beyond int range, produces
            // "0".
            string="0";
        }
        return string;
    }
    public interface OnXItemClickListener {
        void onItemClick(View view, int position);
    }
}
