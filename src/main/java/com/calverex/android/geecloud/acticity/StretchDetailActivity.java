/*
 * Runs one chat conversation with the user named in the launch intent: it loads a first page of
 * messages, loads earlier ones on pull-to-refresh, polls for newer ones every eight seconds and
 * sends typed text. Every load goes through initMsgs, which picks an anchor message id from one
 * end of the list and starts a taskGetMsg. The mIsTaskRunning flag lets only one load run at a
 * time and drops, rather than queues, any load asked for in the meantime. taskGetMsg adds the
 * reply's talklist to msgList, the list MessageAdapter shows, at either its front or its end, and
 * taskSendMsg asks for new messages after a successful send so the sent text appears.
 */
package com.calverex.android.geecloud.acticity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calverex.android.R;
import com.calverex.android.common.AnimateFirstDisplayListener;
import com.calverex.android.common.MyApp;
import com.calverex.android.geecloud.Bean.Msg;
import com.calverex.android.geecloud.Util.TitleUtil;
import com.calverex.android.geecloud.Util.utilNet.TimeUtil;
import com.calverex.android.geecloud.Util.utilNet.UtilGcNet;
import com.calverex.android.geecloud.View.PullToRefreshRecyclerView.PullToRefreshRecyclerView;
import com.calverex.android.geecloud.adapter.PtrrvBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class StretchDetailActivity extends BaseActivity {

    @InjectView(R.id.send)
    Button send;
    @InjectView(R.id.msg_list_view)
    PullToRefreshRecyclerView msgListView;
    @InjectView(R.id.input_text)
    EditText inputText;
    private MessageAdapter messageAdapter;

    /**
     * The same list instance is handed to MessageAdapter in init, so taskGetMsg's edits show in
     * the adapter. Pull-to-refresh loads insert at the front and new-message loads at the end,
     * which the adapter's first and last id lookups rely on.
     */
    private List<Msg.DataBean.TalklistBean> msgList = new ArrayList<Msg.DataBean.TalklistBean>();

    private String name = "";
    /**
     * The last requested load kind, one of the three constants below; each taskGetMsg copies it
     * when it is created.
     */
    private int type;
    private static final int FIRST_GET_MESSAGE = 0;//初始信息
    private static final int GET_MORE_ITEM = 1;//下拉更多信息
    private static final int GET_NEW_MESSAGE = 2;//获取新信息

    private MyApp myApp;
    private String to_uid;
    /**
     * Anchor id for the next request; -1 means none, and then no message_id is sent.
     */
    private int message_id = -1;

    /**
     * One timer serves the whole screen; onDestroy cancels it so no further poll is scheduled.
     */
    private final Timer timer = new Timer();
    private TimerTask task;

    /**
     * True from the start of a load until its onPostExecute runs; while it is set, initMsgs does
     * nothing.
     */
    private boolean mIsTaskRunning = false;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Avatars fall back to the default icon when the URI is empty or loading fails, and they are
     * cached in memory and on disk.
     */
    private DisplayImageOptions optionsIcon = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.defult_icon)
            .showImageOnFail(R.drawable.defult_icon)
            .cacheOnDisk(true).cacheInMemory(true)
            .build();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stretch_detail);

        ButterKnife.inject(this);

        Intent i = getIntent();
        name = i.getStringExtra("name");
        to_uid = i.getStringExtra("to_uid");

        TitleUtil.initTitle(StretchDetailActivity.this, false, true, name, null, null, -1);
        // init must run before any load so that messageAdapter and the list view exist when a
        // reply arrives. myApp is read only when rows are bound, which happens after onCreate
        // returns, because AsyncTask replies are delivered on the main thread.
        init();//初始化数据
        type = 0;
        initMsgs(type);//获取信息
        myApp = (MyApp) getApplication();
        // Polling starts now; a poll that fires while another load is running is skipped by the
        // busy flag.
        excuteTimetask();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    public static void actionStart(Context context, String name, String touid) {
        Intent intent = new Intent(context, StretchDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("to_uid", touid);
        context.startActivity(intent);
    }

    @Nullable
    @OnClick(R.id.send)
    void onClick(View v) {
        // A disabled input means a send is still in flight, so a second tap sends nothing.
        if (!inputText.isEnabled()) {
            return;
        }
        String content = inputText.getText().toString();
        JSONObject jsonObject = new JSONObject();
        // Empty text shows a prompt and returns before the input is disabled.
        if (!"".equals(content)) {
            try {
                jsonObject.put("content", content);
                jsonObject.put("to_uid", to_uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            toast("请输入内容");
            return;
        }

        // The input stays disabled until taskSendMsg's onPostExecute enables it again.
        inputText.setEnabled(false);
        new taskSendMsg().execute(jsonObject);
    }


    /**
     * 初始化
     */
    private void init() {
        msgListView.setSwipeEnable(true);// true:允许滑动   false:不允许滑动
        messageAdapter = new MessageAdapter(this, msgList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        msgListView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);

        msgListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling the list down asks for messages before the first one in the list.
                type = GET_MORE_ITEM;//刷新类型为获得更多信息
                initMsgs(type);

            }
        });
        msgListView.setAdapter(messageAdapter);
        msgListView.onFinishLoading(false, false);
    }

    /**
     * 定时器，定时获取新信息
     */
    private void excuteTimetask() {
        // The TimerTask runs on the timer's own thread, so the load is posted to the main thread,
        // where the busy flag, type and the views are used.
        task = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        type = GET_NEW_MESSAGE;
                        initMsgs(type);
                    }
                });
            }
        };

        timer.schedule(task, 8000, 8000);// 8秒后开始每8秒执行一次

    }


    /**
     * 获取信息
     *
     * @param type 获取类型（新信息，初始信息，更多的信息）
     */
    private void initMsgs(int type) {
        if (mIsTaskRunning == false) {
            mIsTaskRunning = true;
            JSONObject jsonObject = new JSONObject();

            // The anchor comes from the list end that the load extends: with ids [5, 6, 7], a
            // new-message load sends 7 and a pull-to-refresh sends 5. A first load leaves
            // message_id as it is, which is -1 at start.
            if (type == GET_NEW_MESSAGE) {
                message_id = messageAdapter.getLastMessage_Id();
            } else if (type == GET_MORE_ITEM) {
                message_id = messageAdapter.getFirstMessage_Id();
            }

            try {
                if (message_id != -1) {
                    jsonObject.put("message_id", message_id);
                }
                // A first load is sent to the server as type 2, the same as a new-message load;
                // only fetchType in taskGetMsg tells the two apart when the reply is handled.
                jsonObject.put("type", type == FIRST_GET_MESSAGE ? GET_NEW_MESSAGE : type);
                // Each request asks for a page of 10 messages.
                jsonObject.put("size", 10);
                jsonObject.put("to_uid", to_uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new taskGetMsg().execute(jsonObject);
        }
    }

    /**
     * 发送信息
     */
    public class taskSendMsg extends AsyncTask<JSONObject, Void, JSONObject> {
        /**
         * Any exception yields null, which onPostExecute treats as a failed send.
         */
        protected JSONObject doInBackground(JSONObject... jobj) {
            try {
                JSONObject j = jobj[0];
                return UtilGcNet.doPost("Message", "sendMessage", j);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        ;

        protected void onPostExecute(JSONObject res) {
            // The input is re-enabled whatever the outcome; it is cleared only when the message was sent.
            inputText.setEnabled(true);

            if (res != null)

            {
                try {
                    // A result of 1 marks success; any other result, or a missing key, leaves the
                    // typed text in place.
                    if (1 == res.getInt("result")) {
                        inputText.setText("");
                        //显示刚刚发送的信息
                        type = GET_NEW_MESSAGE;
                        // If a load is already running, this call is dropped by the busy flag, and
                        // the sent message shows up on a later poll.
                        initMsgs(type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取信息
     */
    public class taskGetMsg extends AsyncTask<JSONObject, Void, JSONObject> {
        // The kind of fetch this is: type may be set again by a caller while the reply is on its way.
        private final int fetchType = type;

        /**
         * Any exception yields null; onPostExecute then only clears the busy flag and the refresh
         * state.
         */
        protected JSONObject doInBackground(JSONObject... jobjs) {
            try {
                JSONObject j = jobjs[0];
                return UtilGcNet.doPost("Message", "getMessageInfo", j);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        ;

        protected void onPostExecute(JSONObject res) {
            // The flag is cleared before parsing, so a reply that fails to parse still lets later
            // loads run.
            mIsTaskRunning = false;
            msgListView.setOnRefreshComplete();
            Log.e("type", fetchType + "");
            Log.e("jsonSend", String.valueOf(res));
            try {
                if (res != null && 1 == res.getInt("result"))
                {
                    Gson gson = new Gson();
                    // Gson parses the whole reply; a shape mismatch throws JsonSyntaxException,
                    // which is caught below, and nothing is added.
                    Msg msg = gson.fromJson(res.toString(), Msg.class);
                    Msg.DataBean dataBean = msg.getData();

                    // The loading indicator is finished only when the reply carries a talklist; the
                    // refresh indicator whenever a reply or a failure comes.
                    if (dataBean.getTalklist() != null) {
                        if (fetchType == GET_NEW_MESSAGE) {
                            if (dataBean.getTalklist().size() != 0) {
                                // The talklist is appended from its last index to its first: [c,
                                // b, a] is added as a, b, c.
                                for (int i = dataBean.getTalklist().size() - 1; i >= 0; i--) {
                                    msgList.add(dataBean.getTalklist().get(i));
                                }

                                // The view is refreshed and scrolled only when the reply held
                                // messages, so an empty poll leaves the view where it was.
                                messageAdapter.notifyDataSetChanged();
                                msgListView.smoothScrollToPosition(messageAdapter.getItemCount());
                            }
                        } else if (fetchType == GET_MORE_ITEM || fetchType == FIRST_GET_MESSAGE) {
                            // j is the insert position, so the talklist goes in front in reversed
                            // order: a list [d, e] with a talklist [c, b, a] becomes [a, b, c, d,
                            // e].
                            int j = 0;
                            for (int i = dataBean.getTalklist().size() - 1; i >= 0; i--) {
                                msgList.add(j, dataBean.getTalklist().get(i));
                                j++;
                            }
                            messageAdapter.notifyDataSetChanged();

                            // Only the first load jumps to the end of the list; a pull-to-refresh
                            // does not scroll.
                            if (fetchType == FIRST_GET_MESSAGE) {
                                msgListView.smoothScrollToPosition(messageAdapter.getItemCount());
                            }
                        }
                        msgListView.onFinishLoading(false, false);
                    }
                } else if (res != null) {
                    // A reply whose result is not 1 is shown to the user as its raw JSON text.
                    Toast.makeText(StretchDetailActivity.this, res.toString(), Toast.LENGTH_LONG).show();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 聊天内容的适配器
     */
    public class MessageAdapter extends PtrrvBaseAdapter<MessageAdapter.ViewHolder> {

        /**
         * This is the activity's msgList itself, not a copy, so edits made there show after
         * notifyDataSetChanged.
         */
        private List<Msg.DataBean.TalklistBean> list;

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        public MessageAdapter(Context context, List<Msg.DataBean.TalklistBean> list) {
            super(context);
            this.list = list;
        }

        public int getFirstMessage_Id() {
            // Returns -1 for a missing or empty list, which initMsgs reads as no anchor.
            return list == null || list.size() == 0 ? -1 : list.get(0).getMessage_id();
        }

        public int getLastMessage_Id() {
            return list == null || list.size() == 0 ? -1 : list.get(list.size() - 1).getMessage_id();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.msg_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            Msg.DataBean.TalklistBean msg = list.get(position);

            //显示信息时间
            holder.time.setText(TimeUtil.getStandardDateForTalk(Long.valueOf(msg.getCt()) / 1000 + ""));

            // Rows whose uid differs from the logged-in member's id go on the left, and the
            // member's own rows on the right. Both sides' visibility is set on every bind because
            // holders are reused.
            if (!myApp.getMember_id().equals(msg.getUid())) {
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.GONE);
                holder.leftMsg.setText(msg.getMessage_content());

                ViewGroup.LayoutParams lp = holder.leftMsg.getLayoutParams();
                // The width is forced back to WRAP_CONTENT on each bind, so the text view sizes to
                // its message whatever width the layout set.
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.leftMsg.setLayoutParams(lp);

                imageLoader.displayImage(msg.getAvator(), holder.leftIcon, optionsIcon, animateFirstListener);

            } else {
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.leftLayout.setVisibility(View.GONE);
                holder.rightMsg.setText(msg.getMessage_content());

                ViewGroup.LayoutParams lp = holder.rightMsg.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.rightMsg.setLayoutParams(lp);

                imageLoader.displayImage(msg.getAvator(), holder.rightIcon, optionsIcon, animateFirstListener);

            }

        }

        /**
         * Its seven view fields are filled by ButterKnife.inject in the constructor, through the
         * generated ViewHolder injector.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            @InjectView(R.id.left_layout)
            LinearLayout leftLayout;
            @InjectView(R.id.right_layout)
            LinearLayout rightLayout;
            @InjectView(R.id.left_msg)
            TextView leftMsg;
            @InjectView(R.id.right_msg)
            TextView rightMsg;
            @InjectView(R.id.Msg_icon_left)
            CircleImageView leftIcon;
            @InjectView(R.id.Msg_icon_right)
            CircleImageView rightIcon;
            @InjectView(R.id.tv_msg_time)
            TextView time;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.inject(this, view);
            }

        }

    }
}
