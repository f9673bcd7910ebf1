/*
 * Shows comments fetched from the getUserComment action of the Article endpoint in a
 * pull-to-refresh list that loads pages of ten. init builds the adapter over the shared lists,
 * wires the refresh and load-more listeners, and starts the first load. Each load is a
 * taskGetMsgList that posts page and size, then merges the reply into lists on the main thread and
 * sets the load-more state. Page is shared state: refresh resets it to 1 so the next success
 * replaces the list, and each success moves it on.
 */
package com.calverex.android.geecloud.Fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calverex.android.R;
import com.calverex.android.geecloud.Bean.GetUserCommentBean;
import com.calverex.android.geecloud.Util.utilNet.UtilGcNet;
import com.calverex.android.geecloud.View.DemoLoadMoreView;
import com.calverex.android.geecloud.View.PullToRefreshRecyclerView.PullToRefreshRecyclerView;
import com.calverex.android.geecloud.acticity.WebActivity;
import com.calverex.android.geecloud.adapter.CommentsListAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsFragment extends Fragment {
    @InjectView(R.id.lv_comments)
    PullToRefreshRecyclerView listView;
    private CommentsListAdapter adapter;

    /**
     * Sent as the request size and multiplied by Page to decide whether more items remain.
     */
    private final int pagesize = 10;
    /**
     * One-based number of the next page to request, read by the background task and changed by
     * refresh and by successful loads.
     */
    private int Page = 1;

    /**
     * The adapter gets this same instance, so it is changed in place and then notifyDataSetChanged
     * is called.
     */
    private ArrayList<GetUserCommentBean.DataBean.CommentlistBean> lists = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item4, container, false);
        ButterKnife.inject(this, view);
        // init reads listView, so it must run after ButterKnife.inject has bound it.
        init();

        return view;
    }

    private void init() {
        adapter = new CommentsListAdapter(getActivity(), lists);
        adapter.setOnItemClickListener(new CommentsListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position indexes lists directly, and the post id is appended to the common URL
                // to open that comment's post.
                WebActivity.actionStart(CommentsFragment.this.getActivity(), UtilGcNet.URL_CALVEREX_COMMON + lists.get(position).getPost_id(), true);

            }
        });

        listView.setSwipeEnable(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        listView.setLoadMoreCount(pagesize - 1);

        DemoLoadMoreView loadMoreView = new DemoLoadMoreView(getActivity(), listView.getRecyclerView());
        loadMoreView.setLoadmoreString("正在加载中...");
        loadMoreView.setLoadMorePadding(150);

        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops the empty view before reloading; a failed load puts a fresh one back.
                listView.setEmptyView(null);
                Page = 1;
                new taskGetMsgList().execute();
            }
        });

        listView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                new taskGetMsgList().execute();
            }
        });
        listView.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.empty_view, listView, false));
        listView.setLoadMoreFooter(loadMoreView);
        listView.setAdapter(adapter);
        // Enables load-more before any data arrives; each successful reply then sets the real
        // state.
        listView.onFinishLoading(true, false);

        new taskGetMsgList().execute();
    }

    private class taskGetMsgList extends AsyncTask<Void, Void, JSONObject> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity(), 0);
            pd.setMessage("正在获取评论...请稍候");
            // The dialog cannot be dismissed by the user, so it stays until onPostExecute
            // dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject a_JsonObject = new JSONObject();
                a_JsonObject.put("page", Page);
                a_JsonObject.put("size", pagesize);

                // Any exception, including a JSON error, makes the task return null, which
                // onPostExecute treats as a failure.
                return UtilGcNet.doPost("Article", "getUserComment", a_JsonObject);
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

            // Stops the refresh indicator whether or not the load succeeded.
            listView.setOnRefreshComplete();
            try {
                // Success needs a reply whose result is 1; if result is missing or not a number,
                // getInt throws a JSONException that is caught below without setting an empty
                // view.
                if (null != jsonObject && 1 == jsonObject.getInt("result")) {

                    Gson gson = new Gson();
                    GetUserCommentBean getUserCommentBean = gson.fromJson(jsonObject.toString(), GetUserCommentBean.class);

                    ArrayList<GetUserCommentBean.DataBean.CommentlistBean> temp = (ArrayList<GetUserCommentBean.DataBean.CommentlistBean>) getUserCommentBean.getData().getCommentlist();

                    // A first-page reply replaces the list, and later pages are appended.
                    if (1 == Page) {
                        lists.clear();
                    }
                    if (null != temp) {
                        for (int i = 0; i < temp.size(); i++) {
                            lists.add(temp.get(i));
                        }
                    }

                    //已加载的条数不小于服务器返回的总条数，代表没有更多的数据了。
                    listView.onFinishLoading((Page * pagesize < Integer.valueOf(getUserCommentBean.getData().getTotal())), false);
                    // Page advances only on success, so a failed load retries the same page. With
                    // the check above, a total of 25 offers more after pages 1 and 2, but not after
                    // page 3. A total of 20 offers more after page 1, but not after page 2.
                    Page++;
                    adapter.notifyDataSetChanged();

                } else {
                    // On failure, a freshly inflated empty view is set and lists is left as it
                    // was.
                    listView.setEmptyView(LayoutInflater.from(listView.getContext()).inflate(R.layout.empty_view, listView, false));
                }
            } catch (JsonSyntaxException e) {
                // A malformed body or a total that is not a number ends the update with only a
                // stack trace, and Page is not advanced.
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
