/*
 * Shows a user's profile header and that user's posts, paged and split over three tabs (图文, 视频,
 * 语音), with one backing list per tab. onCreate reads the target user from the intent, builds the
 * header and adapter, then fetches the first page. Refresh, load-more and tab switches each start
 * a taskGetUserMoments, whose JSON result is parsed with Gson and put into the list of the tab
 * that asked. One adapter is pointed at the list of the shown tab, and the shared page and type
 * fields decide what the next request asks for.
 */
package com.calverex.android.geecloud.acticity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.AnimateFirstDisplayListener;
import com.calverex.android.common.MyApp;
import com.calverex.android.geecloud.Bean.GetMomentsBean;
import com.calverex.android.geecloud.Bean.GetUserMomentsBean;
import com.calverex.android.geecloud.Util.utilNet.TimeUtil;
import com.calverex.android.geecloud.Util.utilNet.UtilGcNet;
import com.calverex.android.geecloud.adapter.CircleListAdapter;
import com.calverex.android.ui.mystore.LoginActivity;
import com.calverex.android.ui.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import lib.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends Activity implements View.OnClickListener {
    private CircleImageView userCenterUserIcon;
    private TextView userCenterUserName;
    private XListView lvUsercenter;
    private CircleListAdapter circleAdapter;
    private RadioButton tab_pic;
    private RadioButton tab_vid;
    private RadioButton tab_voi;
    /**
     * list holds type 1 posts, list1 type 2 and list2 type 3; the adapter is handed one of these
     * lists, so adding to it and then calling notifyDataSetChanged updates the screen.
     */
    private ArrayList<GetMomentsBean.DataBean.PostlistBean> list = new ArrayList<>();
    private ArrayList<GetMomentsBean.DataBean.PostlistBean> list1 = new ArrayList<>();

    private ArrayList<GetMomentsBean.DataBean.PostlistBean> list2 = new ArrayList<>();
    //图片加载
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private String iconUrl = "";
    private DisplayImageOptions optionsIcon = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defult_icon)
            .showImageOnFail(R.drawable.defult_icon).cacheOnDisk(true)
            .cacheInMemory(true)
            .build();

    private String nickName;
    private View view;//头布局
    private TextView talk;
    /**
     * Replaced in onCreate by the intent's "uid" extra before any task runs.
     */
    private String uid = "3";
    private String myuid;
    private MyApp myApp;
    private GetUserMomentsBean.DataBean dataBean;
    /**
     * One page counter is shared by all tabs. It goes back to 1 on refresh, follows the shown
     * list on a tab switch and goes up by one after each successful response for the tab shown.
     */
    private int page = 1;
    private int pagesize = 10;
    /**
     * 1, 2 and 3 match the 图文, 视频 and 语音 tabs; type picks the list the adapter shows and is sent
     * as the request's type.
     */
    private int type = 1;

    private int deletePosition;

    /**
     * True when the viewed uid is the logged-in member's id; it hides the talk button in the
     * header.
     */
    private boolean isSelfCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        Intent intent = getIntent();
        myApp = (MyApp) getApplication();
        iconUrl = intent.getStringExtra("iconUrl");
        nickName = intent.getStringExtra("name");
        uid = intent.getStringExtra("uid");
        myuid = myApp.getMember_id();
        // The "uid" extra must be present, because a null uid would throw here.
        isSelfCenter = uid.equals(myuid);
        // initLv must run before init, since the task's onPostExecute uses the list view, tab
        // buttons and adapter that initLv sets up.
        initLv();
        init();
    }

    /**
     * Puts the three extras under the same keys that onCreate reads back.
     */
    public static void actionStart(Context context, String nickName, String uid, String iconurl) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("iconUrl", iconurl);
        intent.putExtra("uid", uid);
        intent.putExtra("name", nickName);

        context.startActivity(intent);
    }


    private void initLv() {
        lvUsercenter = (XListView) findViewById(R.id.lv_usercenter);
        ImageView back = (ImageView) findViewById(R.id.iv_user_center_back);
        back.setOnClickListener(this);

        //设置头布局
        view = getLayoutInflater().inflate(R.layout.user_center_head, lvUsercenter, false);
        tab_pic = (RadioButton) view.findViewById(R.id.user_center_pic);
        tab_vid = (RadioButton) view.findViewById(R.id.user_center_vid);
        tab_voi = (RadioButton) view.findViewById(R.id.user_center_voi);

        // The picture tab starts checked, matching the initial type of 1.
        tab_pic.setChecked(true);
        tab_vid.setOnClickListener(this);
        tab_pic.setOnClickListener(this);
        tab_voi.setOnClickListener(this);
        userCenterUserName = (TextView) view.findViewById(R.id.user_center_userName);
        userCenterUserIcon = (CircleImageView) view.findViewById(R.id.user_center_userIcon);
        talk = (TextView) view.findViewById(R.id.user_center_talk);

        // isSelfCenter is already set, because onCreate computes it before calling initLv.
        if(isSelfCenter){
            talk.setVisibility(View.GONE);
        }
        talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The talk action needs a login key that is non-null, non-empty and not the text
                // "null"; otherwise the login screen opens.
                if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
                    StretchDetailActivity.actionStart(UserCenterActivity.this, nickName, uid);
                } else {
                    startActivity(new Intent(UserCenterActivity.this, LoginActivity.class));
                }

            }
        });


        lvUsercenter.setDivider(null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The header is added before setAdapter further down, which older ListView versions
        // require.
        lvUsercenter.addHeaderView(view);

        userCenterUserName.setText(nickName);//设置名字
        imageLoader.displayImage(iconUrl, userCenterUserIcon, optionsIcon, animateFirstListener);


        //设置内容区域
        circleAdapter = new CircleListAdapter(this);
        circleAdapter.setcircleLists(list);
        circleAdapter.setType(1);
        lvUsercenter.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 and runs with isgetmore false, so the current tab's
                // list is cleared and replaced.
                page = 1;
                new taskGetUserMoments().execute();
            }

            @Override
            public void onLoadMore() {
                // Load more keeps the current page and sets isgetmore, so the new posts are
                // appended.
                taskGetUserMoments task = new taskGetUserMoments();
                task.isgetmore = true;
                task.execute();
            }
        });
        circleAdapter.setDeleteItemListener(new CircleListAdapter.DeleteItemListener() {
            @Override
            public void itemDelete(int deletePosition) {
                // The count for the current tab is stored as a string, so it is parsed, lowered by
                // one and stored back before the label is rewritten; a piccount of "7" becomes
                // "6".
                switch (type) {
                    case 1:
                        dataBean.setPiccount("" + (Integer.valueOf(dataBean.getPiccount()) - 1));
                        tab_pic.setText("图文\n" + dataBean.getPiccount());
                        break;
                    case 2:
                        dataBean.setVideocount("" + (Integer.valueOf(dataBean.getVideocount()) - 1));
                        tab_vid.setText("视频\n" + dataBean.getVideocount());
                        break;
                    case 3:
                        dataBean.setAudiocount("" + (Integer.valueOf(dataBean.getAudiocount()) - 1));
                        tab_voi.setText("语音\n" + dataBean.getAudiocount());
                        break;
                }
            }
        });
        lvUsercenter.setAdapter(circleAdapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:

                break;
            case R.id.iv_user_center_back:

                finish();

                break;
            case R.id.user_center_pic:
                // Clicking the tab already shown does nothing.
                if (type != 1) {
                    // Rounds the list size up to whole pages and adds one. With 23 posts this
                    // gives (23 + 9) / 10 + 1 = 4, with 20 posts it gives 3, and with an empty
                    // list it gives 1.
                    page = (list.size() + pagesize - 1) / pagesize + 1;
                    tab_pic.setChecked(true);

                    type = 1;
                    circleAdapter.setcircleLists(list);
                    circleAdapter.notifyDataSetChanged();
                    // An empty tab triggers its first fetch, while a tab with posts shows them
                    // again without a request.
                    if (list.isEmpty()) {
                        new taskGetUserMoments().execute();
                    }
                }
                break;
            case R.id.user_center_vid:
                if (type != 2) {
                    tab_vid.setChecked(true);
                    // Same formula as the picture tab, applied to the video list.
                    page = (list1.size() + pagesize - 1) / pagesize + 1;

                    type = 2;
                    circleAdapter.setcircleLists(list1);
                    circleAdapter.notifyDataSetChanged();
                    if (list1.isEmpty()) {
                        new taskGetUserMoments().execute();
                    }

                }
                break;
            case R.id.user_center_voi:
                if (type != 3) {
                    tab_voi.setChecked(true);
                    // Same formula again, for the audio list.
                    page = (list2.size() + pagesize - 1) / pagesize + 1;
                    type = 3;
                    circleAdapter.setcircleLists(list2);
                    circleAdapter.notifyDataSetChanged();
                    if (list2.isEmpty()) {
                        new taskGetUserMoments().execute();
                    }

                }
                break;
        }

    }

    private void init() {
        // First load, for type 1 and page 1.
        new taskGetUserMoments().execute();
    }

    /**
     * Unchecks all three tab buttons.
     */
    private final void clearRadioGroupCheck() {
        tab_voi.setChecked(false);
        tab_pic.setChecked(false);
        tab_vid.setChecked(false);
    }

    /**
     * uid is read from the field when doInBackground runs. page and type are taken when the task
     * is created.
     */
    private class taskGetUserMoments extends AsyncTask<Void, Void, JSONObject> {
        public boolean isgetmore = false;
        private final int taskPage = page;
        /**
         * Because type is fixed here, a tab switch during the request does not change where its
         * posts are stored.
         */
        private final int taskType = type;

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", uid);
                jsonObject.put("page", taskPage);
                jsonObject.put("size", pagesize);
                jsonObject.put("type", taskType);
                JSONObject res = UtilGcNet.doPost("Moments", "getUserMoments", jsonObject);
                // Only a result of 1 counts. Any other value, or any exception while building,
                // posting or reading, returns null, which onPostExecute treats as no data.
                if (1 == res.getInt("result")) {
                    return res;
                } else {
                    return null;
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
            // The refresh and load-more indicators are stopped and the time is stamped whether or
            // not the request succeeded.
            lvUsercenter.stopRefresh();
            lvUsercenter.stopLoadMore();
            // The current time is passed as whole seconds since the epoch, as a string.
            lvUsercenter.setRefreshTime(TimeUtil.timeStamp2Date(System.currentTimeMillis() / 1000 + "", null));
            if (res != null) {
                Gson gson = new Gson();
                GetUserMomentsBean getUserMomentsBean = gson.fromJson(res.toString(), GetUserMomentsBean.class);
                // Each response replaces dataBean, so the delete listener lowers counts taken from
                // the latest response.
                dataBean = getUserMomentsBean.getData();
                List<GetMomentsBean.DataBean.PostlistBean> postlist = dataBean.getPostlist();
                // A null post list leaves the lists, labels and page unchanged.
                if (postlist != null) {
                    // A response that is not from load more replaces the tab's list instead of
                    // adding to it.
                    if (!isgetmore) {
                        if (taskType == 1) {
                            list.clear();
                        } else if (taskType == 2) {
                            list1.clear();
                        } else if (taskType == 3) {
                            list2.clear();
                        }
                    }
                    // type is taken when the task is created, so the posts go to the list of the
                    // tab that asked for them.
                    for (int i = 0; i < postlist.size(); i++) {
                        if (taskType == 1) {
                            list.add(postlist.get(i));

                        } else if (taskType == 2) {
                            list1.add(postlist.get(i));
                        } else if (taskType == 3) {
                            list2.add(postlist.get(i));
                        }
                    }

                    // All three tab counts are refreshed from every response, whatever its type.
                    tab_pic.setText("图文\n" + dataBean.getPiccount());
                    tab_vid.setText("视频\n" + dataBean.getVideocount());
                    tab_voi.setText("语音\n" + dataBean.getAudiocount());
                    // Load more stays on while page * pagesize < total. With total 25 and size 10,
                    // pages 1 and 2 keep it on and page 3 turns it off; with total 20, page 2 does.
                    if (taskType == type) {
                        lvUsercenter.setPullLoadEnable(page * pagesize < Integer.valueOf(getUserMomentsBean.getData().getTotal()));
                        page++;
                    }
                    // Logs the number of full pages by integer division: a total of 25 logs 2.
                    Log.e("number", "" + Integer.valueOf(getUserMomentsBean.getData().getTotal()) / pagesize);
                    // The adapter shows the current tab's list, so the new posts appear only if
                    // taskType equals type.
                    circleAdapter.notifyDataSetChanged();
                }

            }


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also called in onStop and onDestroy, so the player is released at each of these steps.
        circleAdapter.releasePlayer();//释放播放器
    }

    @Override
    protected void onStop() {
        super.onStop();
        circleAdapter.releasePlayer();//释放播放器
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        circleAdapter.releasePlayer();//释放播放器
    }
}
