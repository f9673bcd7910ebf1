/*
 * Shows conversations fetched from the getMessageList action of the Message endpoint in a
 * pull-to-refresh list that loads pages of ten. init wires the list view, the listeners and an
 * adapter over the shared list, then starts the first load. Each taskGetMsgList posts page and
 * size, keeps the reply only when result is 1, and merges the items on the main thread. Refresh
 * sets page to 1 so the next success replaces the list. onDestroyView clears the injected view,
 * which is why onPostExecute checks listView for null.
 */
package com.calverex.android.geecloud.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.MyApp;
import com.calverex.android.geecloud.Bean.MessageListBean;
import com.calverex.android.geecloud.Util.utilNet.UtilGcNet;
import com.calverex.android.geecloud.View.DemoLoadMoreView;
import com.calverex.android.geecloud.View.PullToRefreshRecyclerView.PullToRefreshRecyclerView;
import com.calverex.android.geecloud.acticity.StretchDetailActivity;
import com.calverex.android.geecloud.adapter.GeeDialogueAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkFragment extends Fragment {
    @InjectView(R.id.lv_dialogue)
    PullToRefreshRecyclerView listView;

    private GeeDialogueAdapter dialogueAdapter;

    private View view;
    private Context context;
    private static final int pagesize = 10;
    /**
     * One-based number of the next page, shared by refresh, load-more and the task.
     */
    private int page = 1;
    /**
     * Passed to the adapter through setLists and changed in place, so each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MessageListBean.DataBean.TalklistBean> list = new ArrayList<>();
    /**
     * Gives the current member id, which the click listener uses to pick the other party; it is
     * set after init, but only read when an item is tapped.
     */
    private MyApp myApp;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_item3, container, false);
        ButterKnife.inject(this, view);

        // Set before init, because init passes it to the adapter.
        context = getActivity();
        init();

        myApp = (MyApp) context.getApplicationContext();

        return view;
    }

    private void init() {
        listView.setSwipeEnable(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        listView.setLoadMoreCount(pagesize);

        DemoLoadMoreView loadMoreView = new DemoLoadMoreView(getActivity(), listView.getRecyclerView());
        loadMoreView.setLoadmoreString("正在加载中...");
        loadMoreView.setLoadMorePadding(100);

        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                new taskGetMsgList().execute();
            }
        });
        listView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                new taskGetMsgList().execute();
            }
        });
        listView.setLoadMoreFooter(loadMoreView);
        // Enables load-more before the first fetch; each successful reply sets the real state.
        listView.onFinishLoading(true, false);

        dialogueAdapter = new GeeDialogueAdapter(context);
        dialogueAdapter.setLists(list);

        dialogueAdapter.setOnItemClickListener(new GeeDialogueAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the conversation with the other party of this talk
                StretchDetailActivity.actionStart(getActivity(), list.get(position).getNickname(), list.get(position).getTo_uid().equals(myApp.getMember_id()) ? list.get(position).getUid() : list.get(position).getTo_uid());
            }
        });

        listView.setAdapter(dialogueAdapter);

        new taskGetMsgList().execute();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears listView, so a task that finishes later sees null and skips the list-view calls.
        ButterKnife.reset(this);
        view = null;
    }

    public class taskGetMsgList extends AsyncTask<Void, Void, JSONObject> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity(), 0);
            pd.setMessage("正在获取消息...请稍候");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject a_JsonObject = new JSONObject();
                // A JSONException while building the request is ignored, and the request is still
                // sent.
                try {
                    a_JsonObject.put("page", page);
                    a_JsonObject.put("size", pagesize);
                } catch (JSONException e) {
                }

                JSONObject a_JsonObject2 = UtilGcNet.doPost("Message", "getMessageList", a_JsonObject);

                // A result other than 1 falls through to return null; if doPost returns null, the
                // NullPointerException here is caught below and also ends in null.
                int result = a_JsonObject2.getInt("result");
                if (1 == result) {
                    return a_JsonObject2;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            pd.dismiss();
            // listView is null once onDestroyView has run while this task was still in flight.
            if (listView != null) {
                listView.setOnRefreshComplete();
            }

            if (null != jsonObject) {
                Gson gson = new Gson();
                MessageListBean messageListBean = gson.fromJson(jsonObject.toString(), MessageListBean.class);

                List<MessageListBean.DataBean.TalklistBean> temp = messageListBean.getData().getTalklist();

                // A first-page reply replaces the list, and later pages are appended.
                if (1 == page) {
                    list.clear();
                }
                if (null != temp) {
                    for (int i = 0; i < temp.size(); i++) {
                        list.add(temp.get(i));
                    }
                }
                // The adapter is told about the change before the load-more state is updated.
                dialogueAdapter.notifyDataSetChanged();

                //已加载的条数不小于服务器返回的总条数，代表没有更多的数据了。
                if (listView != null) {
                    listView.onFinishLoading((page * pagesize < Integer.valueOf(messageListBean.getData().getTotal())), false);
                }

                // page advances only on success, so a failed load retries the same page. For a
                // total of 25, more is offered after pages 1 and 2 but not after page 3; for a
                // total of 20, not after page 2.
                page++;

            } else if (getActivity() != null) {
                // Shows the failure toast only while an activity is attached; the list is left
                // unchanged.
                Toast.makeText(getActivity(), "获取消息失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
