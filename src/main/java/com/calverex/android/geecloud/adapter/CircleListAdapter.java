/*
 * Turns a list of moment posts into list rows and wires each row's buttons to server calls.
 * getView reuses a recycled row's holder, resets every media widget, then shows the widgets for
 * the post's share type (0 text, 1 image, 2 video, 3 audio). It picks action buttons by the
 * adapter mode and by whether the post's uid matches the member id read at construction. The like,
 * unlike, report and delete clicks start AsyncTasks that post JSON to the server. On success, the
 * like and delete tasks change the shared circleLists beans or the list itself and call
 * notifyDataSetChanged, which rebinds the rows. Each bound audio row gets a Player that is kept in
 * playerMap, and releasePlayer stops the players in that map.
 */
package com.calverex.android.geecloud.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.calverex.android.R;
import com.calverex.android.common.AnimateFirstDisplayListener;
import com.calverex.android.common.MyApp;
import com.calverex.android.geecloud.Bean.GetMomentsBean;
import com.calverex.android.geecloud.Util.Player;
import com.calverex.android.geecloud.Util.utilNet.TimeUtil;
import com.calverex.android.geecloud.Util.utilNet.UtilGcNet;
import com.calverex.android.geecloud.acticity.ImageActivity;
import com.calverex.android.geecloud.acticity.StretchDetailActivity;
import com.calverex.android.geecloud.acticity.UserCenterActivity;
import com.calverex.android.geecloud.acticity.VideoActivity;
import com.calverex.android.ui.mystore.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.UMShare;
import lib.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleListAdapter extends BaseAdapter {

    /**
     * Used for post previews and the report dialog thumbnail. RGB_565 stores 2 bytes per pixel
     * instead of the 4 of ARGB_8888, at the cost of alpha.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.image_default)
            .showImageOnFail(R.drawable.image_default).cacheOnDisk(true)
            .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Used only for avatars. Empty or failed URIs fall back to the default icon, and the bitmap
     * config is left at the loader default.
     */
    private DisplayImageOptions optionsIcon = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.defult_icon)
            .showImageOnFail(R.drawable.defult_icon).cacheOnDisk(true)
            .cacheInMemory(true).build();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Keyed by share id. Binding the same post again puts a new Player under that key and replaces
     * the earlier entry.
     */
    private Map<String, Player> playerMap = new HashMap<String, Player>();
    private ArrayList<GetMomentsBean.DataBean.PostlistBean> circleLists;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Only 0 or 1. getView uses it to choose which action buttons and labels a row shows, and mode
     * 1 also stops avatar clicks from opening the user center.
     */
    private int mType;
    private MyApp myApp;
    /**
     * Read once in the constructor. Every own-post check compares a post uid with this stored
     * value, not with the member id at click time.
     */
    private String myuid;
    /**
     * Static, so all adapter instances share them. They are built lazily from the first audio row
     * and then reused for every audio row.
     */
    private static Drawable mAudioThumb = null;
    private static Drawable mAudioWave = null;
    private static Drawable mAudioBack = null;
    private UMShare umshare;
    private DeleteItemListener deleteItemListener;
    private ImageLoader imageLoader = null;

    /**
     * The context is cast two ways. Its application context is cast to MyApp, and later share
     * clicks cast the context itself to Activity, so callers pass an Activity.
     */
    public CircleListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mType = 0;
        myApp = (MyApp) context.getApplicationContext();
        myuid = myApp.getMember_id();
        umshare = UMShare.getUmShare();
        imageLoader = ImageLoader.getInstance();
    }


    @Override
    public int getCount() {
        // Reads circleLists with no null check, so setcircleLists must be called before the list
        // asks for a count.
        return circleLists.size();
    }

    @Override
    public Object getItem(int position) {
        return circleLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Keeps the caller's list object rather than a copy. Delete removes from this list and like or
     * unlike change its beans, so the caller's list sees those changes too.
     */
    public void setcircleLists(ArrayList<GetMomentsBean.DataBean.PostlistBean> lists) {
        circleLists = lists;
    }

    public ArrayList<GetMomentsBean.DataBean.PostlistBean> getcircleLists() {
        return circleLists;
    }

    public void setDeleteItemListener(DeleteItemListener l) {
        deleteItemListener = l;
    }

    /**
     * Any value other than 0 or 1 is ignored and the current mode stays.
     */
    public void setType(int type) {
        if (type == 0 || type == 1) mType = type;
    }

    /**
     * Rows are recycled through the view tag. Any widget that some branch shows, hides or wires
     * must therefore be set on every bind, or a row reused from an audio post would keep its seek
     * bar when it shows a text post.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_moment, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Held final so that the click listeners built below act on this row's post.
        final GetMomentsBean.DataBean.PostlistBean postlistBean = circleLists.get(position);

        holder.textViewName.setText(postlistBean.getNickname());
        holder.textViewCount.setText(String.valueOf(postlistBean.getOpts()));
        if (postlistBean.getAvator() != null) {
            imageLoader.displayImage(postlistBean.getAvator(), holder.circleImageViewUicon, optionsIcon, animateFirstListener);
        }

        holder.circleImageViewUicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar clicks open the user center only in mode 0.
                if (mType != 1)
                    UserCenterActivity.actionStart(v.getContext(), postlistBean.getNickname(), postlistBean.getUid(), postlistBean.getAvator());
            }
        });
        holder.textViewInterval.setText(TimeUtil.getStandardDate(postlistBean.getCt()));
        // A null or empty share content hides the text view entirely rather than leaving a blank
        // line.
        if (postlistBean.getShare_content() != null && !"".equals(postlistBean.getShare_content())) {
            holder.getTextViewContent.setVisibility(View.VISIBLE);
            holder.getTextViewContent.setText(postlistBean.getShare_content());
        } else {
            holder.getTextViewContent.setVisibility(View.GONE);
        }
        //判断是否已经点过赞
        if ("1".equals(postlistBean.getIslike())) {
            holder.imageViewZan.setImageResource(R.drawable.icon_hong);
        } else {
            holder.imageViewZan.setImageResource(R.drawable.icon_pointaixin);
        }

        // share_type is a String. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException here and binding stops.
        int shareType = Integer.valueOf(postlistBean.getShare_type());
        // Reset block. These lines put the media widgets back to the text-free default before the
        // type branch below turns on the ones it needs.
        holder.imageViewVide.setVisibility(View.VISIBLE);
        holder.imageViewVide.setBackgroundResource(0);
        holder.imageViewVide.setOnClickListener(null);
        holder.imageViewPlayVideo.setVisibility(View.GONE);
        holder.imageViewPlayAudio.setVisibility(View.GONE);
        holder.imageViewPlayBack.setVisibility(View.GONE);
        holder.seekBar.setVisibility(View.GONE);
        // Built even when preview_url is null, but it is read only inside the null checks below.
        String previewUrl = UtilGcNet.URL_GC_Static + postlistBean.getPreview_url();
        if (shareType == 0) {//文本
            holder.imageViewVide.setVisibility(View.GONE);
        } else if (shareType == 1) {//图文
            if (postlistBean.getPreview_url() != null) {
                imageLoader.displayImage(previewUrl, holder.imageViewVide, options, animateFirstListener);
                holder.imageViewVide.setOnClickListener(new View.OnClickListener() {//点击查看大图
                    @Override
                    public void onClick(View v) {
                        // The full view uses share_url, while the row thumbnail uses preview_url.
                        ImageActivity.actionStart(v.getContext(), UtilGcNet.URL_GC_Static + postlistBean.getShare_url());
                    }
                });
            }
        } else if (shareType == 2) {//视频
            if (postlistBean.getPreview_url() != null) {
                imageLoader.displayImage(previewUrl, holder.imageViewVide, options, animateFirstListener);
                // The play icon sits over the preview. Only the icon opens the video, because the
                // click listener on the preview was cleared above.
                holder.imageViewPlayVideo.setVisibility(View.VISIBLE);//添加 播放图标
                holder.imageViewPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoActivity.actionStart(v.getContext(), UtilGcNet.URL_GC_Static + postlistBean.getShare_url());
                    }
                });
            }
        } else if (shareType == 3) {//语音
            holder.imageViewVide.setVisibility(View.GONE);
            holder.imageViewPlayBack.setVisibility(View.VISIBLE);
            // Scaled to fixed pixel sizes, 245x46 for the wave and 546x228 for the background,
            // whatever the screen density.
            if (mAudioWave == null) {
                mAudioWave = getNewDrawable(mContext, R.drawable.audio_wave, 245, 46);
            }
            if (mAudioBack == null) {
                mAudioBack = getNewDrawable(mContext, R.drawable.audio_back, 546, 228);
            }
            holder.imageViewPlayBack.setImageDrawable(mAudioWave);
            holder.imageViewPlayBack.setBackground(mAudioBack);
            // A left padding of 120 pixels moves the wave image right within the background.
            holder.imageViewPlayBack.setPadding(120, 0, 0, 0);

            //播放 暂停 按钮
            holder.imageViewPlayAudio.setVisibility(View.VISIBLE);

            //进度条
            holder.seekBar.setVisibility(View.VISIBLE);
            holder.seekBar.setProgress(0);
            // Progress is reset to 0 and the progress drawable is cleared, so a recycled row shows
            // no leftover progress.
            holder.seekBar.setProgressDrawable(null);


            // A new Player is made for the seek bar and play button on every bind of an audio row.
            Player player = new Player(holder.seekBar, holder.imageViewPlayAudio, UtilGcNet.URL_GC_Static + postlistBean.getShare_url());
            playerMap.put(postlistBean.getShare_id(), player);

        } else {
            // Share types outside 0 to 3 show no media.
            holder.imageViewVide.setVisibility(View.GONE);
        }

        /**
         * 赞、分享、评论、删除
         */
        if (mType == 0) {//广场
            // Mode 0: the delete icon is hidden. On the user's own posts the report text becomes a
            // delete action and the comment button is hidden. On other posts it reports the post
            // and comment is shown.
            holder.imageViewDelete.setVisibility(View.GONE);
            holder.imageViewShare.setVisibility(View.VISIBLE);
            holder.imageViewZan.setVisibility(View.VISIBLE);
            //判断是否是自己的朋友圈
            if (postlistBean.getUid().equals(myuid)) {
                holder.imageViewPinglun.setVisibility(View.GONE);
                holder.report.setText("删除");
                holder.report.setOnClickListener(new DeleteOnClickListener(postlistBean, position));
            } else {
                holder.imageViewPinglun.setVisibility(View.VISIBLE);
                holder.report.setText("举报");
                holder.report.setOnClickListener(new ReportOnClickListener(postlistBean));
            }
        } else if (mType == 1) {
            holder.imageViewShare.setVisibility(View.VISIBLE);
            if (postlistBean.getUid().equals(myuid)) {
                holder.imageViewDelete.setVisibility(View.VISIBLE);
                holder.imageViewZan.setVisibility(View.GONE);
                holder.imageViewPinglun.setVisibility(View.GONE);
                String text = "";
                // Status 1, 0 and -1 each map to a label. Any other value leaves the text empty.
                int share_status = Integer.valueOf(postlistBean.getShare_status());
                if (share_status == 1) {
                    text = "已审核";
                } else if (share_status == 0) {
                    text = "未审核";
                } else if (share_status == -1) {
                    text = "被举报";
                }
                holder.report.setText(text);
                // Clearing the listener keeps a recycled row from carrying over a report or delete
                // action.
                holder.report.setOnClickListener(null);
            } else {
                holder.imageViewDelete.setVisibility(View.GONE);
                holder.imageViewZan.setVisibility(View.VISIBLE);
                holder.imageViewPinglun.setVisibility(View.VISIBLE);
                holder.report.setText("举报");
                holder.report.setOnClickListener(new ReportOnClickListener(postlistBean));
            }
        }

        // Set on every bind even when the icon is hidden, so the listener always belongs to the
        // current post.
        holder.imageViewDelete.setOnClickListener(new DeleteOnClickListener(postlistBean, position));
        holder.imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // icon
                String shareImgUrl = postlistBean.getPreview_url();
                if (shareImgUrl != null && !shareImgUrl.contains("http://")) {
                    shareImgUrl = "http://static.example/app/Static/" + shareImgUrl;
                }
                String shareContent = postlistBean.getShare_content();
                // Null or empty content falls back to a fixed default title string.
                if (shareContent == null || shareContent.length() == 0) {
                    shareContent = "乐享圈";
                } else {
                    shareContent = postlistBean.getShare_content();
                }
                // Casts mContext to Activity, so an adapter built with a non-Activity context
                // throws ClassCastException here.
                umshare.init((Activity) mContext, shareContent, postlistBean.getweb_share_url(), shareImgUrl, "来自乐享圈分享");
                umshare.openShare((Activity) mContext, false);
            }
        });

        holder.imageViewPinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A login key that is null, empty or the text "null" counts as logged out. The
                // delete, report and like listeners use the same test and send logged-out users to
                // LoginActivity.
                if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null") ) {
                    // On the user's own post, the comment button shows a toast instead of opening
                    // a chat.
                    if (postlistBean.getUid().equals(myuid)) {
                        Toast.makeText(v.getContext(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
                    } else {
                        StretchDetailActivity.actionStart(v.getContext(), postlistBean.getNickname(), postlistBean.getUid());
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
        /**
         * 赞 接口
         */
        holder.imageViewZan.setOnClickListener(new ZanOnClickListener(postlistBean));
        return convertView;
    }

    /**
     * Decodes the resource, scales it to exactly dstWidth by dstHeight pixels with filtering, and
     * wraps it in a drawable. If the bitmap carries no density, the target density is taken from
     * the display metrics, so the drawable's intrinsic size is computed for this screen.
     */
    private BitmapDrawable getNewDrawable(Context context, int restId, int dstWidth, int dstHeight) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), restId);
        bmp = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);
        BitmapDrawable d = new BitmapDrawable(bmp);

        Bitmap bitmap = d.getBitmap();
        if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
            d.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return d;
    }

    /**
     * One holder per inflated row, stored in the row's tag. Its annotated fields are filled when
     * the constructor calls ButterKnife.inject.
     */
    class ViewHolder {
        @InjectView(R.id.iv_usericon)
        CircleImageView circleImageViewUicon;
        @InjectView(R.id.tv_username)
        TextView textViewName;
        @InjectView(R.id.tv_interval)
        TextView textViewInterval;
        @InjectView(R.id.report)
        TextView report;
        @InjectView(R.id.iv_videoImg)
        ImageView imageViewVide;
        @InjectView(R.id.tv_count)
        TextView textViewCount;
        @InjectView(R.id.iv_dianzan)
        ImageView imageViewZan;
        @InjectView(R.id.iv_share)
        ImageView imageViewShare;
        @InjectView(R.id.iv_pinglun)
        ImageView imageViewPinglun;
        @InjectView(R.id.iv_delete)
        ImageView imageViewDelete;
        @InjectView(R.id.tv_circle_content)
        TextView getTextViewContent;
        @InjectView(R.id.iv_video_play)
        ImageView imageViewPlayVideo;
        @InjectView(R.id.iv_audio_back)
        ImageView imageViewPlayBack;
        @InjectView(R.id.iv_audio_play)
        ImageView imageViewPlayAudio;
        @InjectView(R.id.seek_bar)
        SeekBar seekBar;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }


    /**
     * This captures the row position and the post at bind time. The captured post is the one
     * sent for deletion when the user confirms.
     */
    class DeleteOnClickListener implements View.OnClickListener {
        protected GetMomentsBean.DataBean.PostlistBean mObj = null;
        /**
         * Passed on to taskDelete, but the removal looks the post up by the captured object, so a
         * list that shifted since binding still loses the right row.
         */
        protected int mPos = 0;

        public DeleteOnClickListener(GetMomentsBean.DataBean.PostlistBean obj, int pos) {
            mObj = obj;
            mPos = pos;
        }

        public void onClick(View v) {
            if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null") ) {
                new AlertDialog.Builder(v.getContext()).setTitle("确认删除")//设置对话框标题
                        .setMessage("是否要删除？")//设置显示的内容
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reads the post captured by the enclosing listener, so the
                                // confirm button deletes the post shown when the dialog opened.
                                GetMomentsBean.DataBean.PostlistBean mObj = DeleteOnClickListener.this.mObj;
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("share_id", mObj.getShare_id());
                                } catch (JSONException e) {
                                }
                                taskDelete task = new taskDelete(mPos);
                                // Must be set before execute, because onPostExecute finds the row
                                // to remove through this field.
                                task.mObj = mObj;
                                task.execute(jsonObject);

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {//添加返回按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
        }
    }

    /**
     * Opens a report dialog that shows a thumbnail matching the post type, a line naming the
     * poster, and a reason box.
     */
    class ReportOnClickListener implements View.OnClickListener {
        protected GetMomentsBean.DataBean.PostlistBean mObj = null;

        public ReportOnClickListener(GetMomentsBean.DataBean.PostlistBean obj) {
            mObj = obj;
        }

        public void onClick(final View v) {
            if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null") ) {
                View layout = inflater.inflate(R.layout.dialog_report, null);
                final EditText editText = (EditText) layout.findViewById(R.id.et_dialog_report);
                final ImageView imageView = (ImageView) layout.findViewById(R.id.iv_dialog_report);
                // Types 1 and 2 load the preview URL, while 0 and 3 use fixed drawables. Other
                // values leave the layout's own image.
                switch (Integer.valueOf(mObj.getShare_type())) {
                    case 0:
                        imageView.setImageResource(R.drawable.image_default);
                        break;
                    case 1:
                        imageLoader.displayImage(UtilGcNet.URL_GC_Static + mObj.getPreview_url(), imageView, options, animateFirstListener);
                        break;
                    case 2:
                        imageLoader.displayImage(UtilGcNet.URL_GC_Static + mObj.getPreview_url(), imageView, options, animateFirstListener);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.icon_yy);
                        break;
                }
                // Created before the button listeners are attached, because both buttons dismiss
                // this dialog.
                final AlertDialog alertDialog = new AlertDialog.Builder(v.getContext(), R.style.Theme_Transparent)
                        .setView(layout).create();
                TextView textView = (TextView) layout.findViewById(R.id.tv_dialog_report);
                Button cancl = (Button) layout.findViewById(R.id.cancl);
                Button send = (Button) layout.findViewById(R.id.send);
                cancl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //发送数据
                        if (TextUtils.isEmpty(editText.getText())) {
                            Toast.makeText(v.getContext(), "请输入举报内容", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("share_id", mObj.getShare_id());
                                jsonObject.put("reason", editText.getText().toString());
                            } catch (JSONException e) {
                            }

                            // The dialog closes right away without waiting for the server, and a
                            // success toast follows only if the request succeeds.
                            new taskReport().execute(jsonObject);
                            alertDialog.dismiss();
                        }
                    }
                });

                textView.setText("用户" + mObj.getNickname() + "的分享");

                alertDialog.show();
            } else {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
        }
    }

    class ZanOnClickListener implements View.OnClickListener {
        protected GetMomentsBean.DataBean.PostlistBean mObj = null;

        public ZanOnClickListener(GetMomentsBean.DataBean.PostlistBean obj) {
            mObj = obj;
        }

        public void onClick(View v) {
            if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null") ) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("share_id", mObj.getShare_id());
                } catch (JSONException e) {
                }

                // Picks unlike when the bean already shows "1", and like otherwise. The choice
                // uses local state, not a fresh server value.
                if ("1".equals(mObj.getIslike()) ) {//已经赞过
                    new taskUnLike(mObj).execute(jsonObject);
                } else {
                    new taskLike(mObj).execute(jsonObject);
                }
            } else {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
        }
    }

    /**
     * doInBackground returns the response only when its result field is 1. Any other result, or
     * any exception, yields null. onPostExecute runs on the UI thread and changes the bean only on
     * success, for example opts 5 becomes 6 with islike set to "1".
     */
    private class taskLike extends AsyncTask<JSONObject, Void, JSONObject> {
        protected GetMomentsBean.DataBean.PostlistBean mObj = null;

        public taskLike(GetMomentsBean.DataBean.PostlistBean obj) {
            mObj = obj;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            try {
                JSONObject jsonObject = params[0];
                JSONObject object = UtilGcNet.doPost("Moments", "Like", jsonObject);
                if (1 == object.getInt("result")) {
                    return object;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject res) {
            if (res != null) {
                mObj.setIslike("1");
                mObj.setOpts(mObj.getOpts() + 1);
                CircleListAdapter.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * On success the like count drops by one but never below zero. For example, opts 0 gives -1,
     * which is clamped to 0, while opts 3 gives 2.
     */
    private class taskUnLike extends AsyncTask<JSONObject, Void, JSONObject> {
        protected GetMomentsBean.DataBean.PostlistBean mObj = null;

        public taskUnLike(GetMomentsBean.DataBean.PostlistBean obj) {
            mObj = obj;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            try {
                JSONObject jsonObject = params[0];
                JSONObject object = UtilGcNet.doPost("Moments", "unLike", jsonObject);
                if (1 == object.getInt("result")) {
                    return object;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject res) {
            if (res != null) {
                mObj.setIslike("0");
                int like_num = mObj.getOpts() - 1;
                if (like_num < 0) {
                    like_num = 0;
                }
                mObj.setOpts(like_num);
                CircleListAdapter.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * On success the submitted reason is copied into the response under "toa". The UI only shows a
     * toast, and nothing changes on failure.
     */
    private class taskReport extends AsyncTask<JSONObject, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            try {
                JSONObject jsonObject = params[0];
                JSONObject object = UtilGcNet.doPost("Moments", "Report", jsonObject);
                if (1 == object.getInt("result")) {
                    object.put("toa", jsonObject.getString("reason"));
                    return object;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject res) {
            if (res != null)
                Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This posts a Delete request for the captured post. The response is returned only when its
     * result is 1.
     */
    private class taskDelete extends AsyncTask<JSONObject, Void, JSONObject> {
        protected int mPos = 0;
        protected GetMomentsBean.DataBean.PostlistBean mObj = null;

        public taskDelete(int pos) {
            mPos = pos;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            try {
                JSONObject jsonObject = params[0];
                JSONObject object = UtilGcNet.doPost("Moments", "Delete", jsonObject);
                if (1 == object.getInt("result")) {
                    return object;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject res) {
            if (res != null) {
                // Finds the post with indexOf, which uses the bean's equals. If the post is no
                // longer in the list, pos is -1 and nothing is removed or reported.
                int pos = CircleListAdapter.this.circleLists.indexOf(mObj);
                if (pos >= 0) {
                    CircleListAdapter.this.circleLists.remove(pos);
                    CircleListAdapter.this.notifyDataSetChanged();
                    if (deleteItemListener != null) {
                        // Gets the index the post had just before removal. For example, deleting
                        // the third row passes 2.
                        deleteItemListener.itemDelete(pos);
                    }
                }
            }
        }
    }

    /**
     * Calls stop on each Player still in the map but leaves the entries in place. Players replaced
     * under the same share id are no longer reached.
     */
    public void releasePlayer() {
        for (String index : playerMap.keySet()) {
            playerMap.get(index).stop();
        }
    }

    /**
     * Lets the host react after a confirmed server delete has removed a post from the list.
     */
    public interface DeleteItemListener {
        public void itemDelete(int pos);
    }
}
