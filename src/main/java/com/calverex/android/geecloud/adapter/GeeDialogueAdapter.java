/*
 * Shows a conversation's messages in a RecyclerView through PtrrvBaseAdapter. The list arrives
 * through setLists rather than the constructor, so setLists must run before the RecyclerView asks
 * for a count or binds a row. Each bind fills the message text, name and time, loads the avatar,
 * and makes the avatar open UserCenterActivity for one side of the talk, chosen by comparing ids
 * with MyApp's member id. Row clicks go to the listener set by setOnItemClickListener, with a
 * position read from the clicked view's tag.
 */
package com.calverex.android.geecloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.calverex.android.R;
import com.calverex.android.common.AnimateFirstDisplayListener;
import com.calverex.android.common.MyApp;
import com.calverex.android.geecloud.Bean.MessageListBean;
import com.calverex.android.geecloud.Util.utilNet.TimeUtil;
import com.calverex.android.geecloud.acticity.UserCenterActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import lib.view.CircleImageView;

public class GeeDialogueAdapter extends PtrrvBaseAdapter<GeeDialogueAdapter.ViewHolder> {

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions optionsIcon = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defult_icon) // resource or drawable
            .showImageOnFail(R.drawable.defult_icon) // resource or drawable
            .cacheOnDisk(true).cacheInMemory(true).build();

    /**
     * Null until setLists is called; getItemCount, getItem and onBindViewHolder all read it
     * directly.
     */
    private ArrayList<MessageListBean.DataBean.TalklistBean> list ;
    private Context context;
    private LayoutInflater inflater;
    private MyApp myApp;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * MyApp is taken from the application context so the bind step can compare message ids with
     * its member id.
     */
    public GeeDialogueAdapter(Context context) {
        super(context);
        this.context = context;
        myApp = (MyApp) context.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setLists(ArrayList<MessageListBean.DataBean.TalklistBean> paramArrayList){
        // Only replaces the reference and does not notify the RecyclerView, so the caller has to
        // trigger a refresh before the new rows appear.
        list = paramArrayList;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // mInflater is inherited from PtrrvBaseAdapter.
        View view = mInflater.inflate(R.layout.listview_dialogue, viewGroup, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read and cast to Integer only when a listener has been set.
                if (mOnItemClickListener != null)
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        });

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Declared final so the avatar listener below can capture it. getCt must hold digits,
        // because Long.valueOf throws otherwise; for example, "1500000000000" becomes "1500000000"
        // before TimeUtil formats it.
        final MessageListBean.DataBean.TalklistBean talklistBean = list.get(position);
        holder.dialogueTv.setText(talklistBean.getMessage_content());
        holder.textViewName.setText(talklistBean.getNickname());
        // ct is in milliseconds, TimeUtil expects seconds
        holder.time.setText(TimeUtil.getStandardDate(Long.valueOf(talklistBean.getCt())/1000+""));

        imageLoader.displayImage(talklistBean.getAvator(), holder.circleImageViewUicon, optionsIcon, animateFirstListener);

        // A new listener replaces the previous one on every bind, so the avatar opens the user for
        // the row currently shown. If MyApp's member id is 7, a message with to_uid 7 and uid 9
        // passes 9, and a message from 7 to 9 also passes 9.
        holder.circleImageViewUicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the other party's page, whichever side of the talk that is
                UserCenterActivity.actionStart(context, talklistBean.getNickname(),
                        talklistBean.getTo_uid().equals(myApp.getMember_id())?talklistBean.getUid():talklistBean.getTo_uid(),
                        talklistBean.getAvator());
            }
        });

        holder.holderview.setTag(position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.tv_dialogue_text)
        TextView dialogueTv;
        @InjectView(R.id.tv_dialogue_name)
        TextView textViewName;
        @InjectView(R.id.imageview_dialogue_icon)
        CircleImageView circleImageViewUicon;
        @InjectView(R.id.tv_dialogue_time)
        TextView time;
        @InjectView(R.id.holdview_dialogue)
        RelativeLayout holderview;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }

    }

}
