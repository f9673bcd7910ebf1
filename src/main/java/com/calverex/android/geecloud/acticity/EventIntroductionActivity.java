/*
 * Collects an event's details, passed as Intent extras from the previous screen, and lets the user
 * write an introduction before submitting it. When the title matches the first branch, a
 * swipe-to-delete list of levels is shown, and rows are added with the header button or removed by
 * swiping. On submit the introduction is checked, a loading dialog appears, and eventBean, filled
 * in onCreate and completed with the text and levels, is sent with the image in a background task.
 * Success sets the static Base4eventActivity.isFinish flag and finishes this screen.
 */
package com.calverex.android.geecloud.acticity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.geecloud.Bean.EventBean;
import com.calverex.android.geecloud.Bean.LevelBean;
import com.calverex.android.geecloud.Util.LoadingDialog;
import com.calverex.android.geecloud.Util.TitleUtil;
import com.calverex.android.geecloud.Util.utilNet.UtilGcNet;
import com.calverex.android.geecloud.View.swipemenulistview.SwipeMenu;
import com.calverex.android.geecloud.View.swipemenulistview.SwipeMenuCreator;
import com.calverex.android.geecloud.View.swipemenulistview.SwipeMenuItem;
import com.calverex.android.geecloud.View.swipemenulistview.SwipeMenuListView;
import com.calverex.android.geecloud.adapter.Adapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventIntroductionActivity extends BaseActivity{
    private Button ConfirmSubmitButton;
    private TextView addpartbutton;
    private Adapter addpartAdapter;
    private SwipeMenuListView swipeMenuView;
    private EditText eventEdittext;
    private LoadingDialog mDialog;
    private String detail;
    private String imagePath;
    /**
     * 1, 2 or 3 according to the title; it stays 0 if the title matches none of them.
     */
    private int posttag;
    /**
     * Filled from the extras in onCreate and completed at submit time; each submit sends this same
     * instance.
     */
    private EventBean eventBean=new EventBean();
    /**
     * Backing list of addpartAdapter; each add or remove is followed by notifyDataSetChanged so
     * the list view redraws.
     */
    private List<LevelBean> levelBeens=new ArrayList<LevelBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_introduction);
        //初始化标题栏
        TitleUtil.initTitle(this, false, true,
                "活动详情", null, null, -1);

        Intent intent=getIntent();
        String title=intent.getStringExtra("title");
        String name=intent.getStringExtra("name");
        String province=intent.getStringExtra("province");
        String city=intent.getStringExtra("city");
        String district=intent.getStringExtra("district");
        String address=intent.getStringExtra("address");
        String event_bt=intent.getStringExtra("event_bt");
        String event_et=intent.getStringExtra("event_et");
        // Coordinates default to 0 when the extra is absent.
        double lat=intent.getDoubleExtra("lat",0);
        double lon=intent.getDoubleExtra("lon",0);
        // Kept as a path and decoded to a bitmap only in the background task.
        imagePath=intent.getStringExtra("imagePath");

        if(title.equals("众筹")){
            posttag=1;
        }
        if(title.equals("捐款")){
            posttag=2;
            // Only the posttag 2 branch reads an amount.
            String amount=intent.getStringExtra("amount");
            eventBean.setAmount(amount);
        }
        if(title.equals("公益")){
            posttag=3;
        }
        eventBean.setType(posttag);
        eventBean.setAddress(address);
        eventBean.setCity(city);
        eventBean.setCounty(district);
        eventBean.setName(name);
        eventBean.setProvince(province);
        eventBean.setEvent_bt(event_bt);
        eventBean.setEvent_et(event_et);
        eventBean.setLat(lat);
        eventBean.setLon(lon);

        //初始化ListView
        addpartAdapter=new Adapter(levelBeens,this);
        swipeMenuView=(SwipeMenuListView)findViewById(R.id.addpart_listview);
        // A null divider removes the lines between rows.
        swipeMenuView.setDivider(null);
        //添加头部布局
        View headerView=getLayoutInflater().inflate(R.layout.headerview_addpart_listview,null);
        addpartbutton=(TextView)headerView.findViewById(R.id.evebtaddpart_button);
        eventEdittext=(EditText)headerView.findViewById(R.id.event_introduction_edittext);
        //添加底部布局
        View footview=getLayoutInflater().inflate(R.layout.footview_addpart_listview,null);
        // Two footers are inflated but only one is added, chosen by title; each has its own submit
        // button id.
        View FootView=getLayoutInflater().inflate(R.layout.footview_null,null);
        //添加headview
        swipeMenuView.addHeaderView(headerView);
        if(title.equals("众筹")){
            //添加footview
            swipeMenuView.addFooterView(footview);
            //确认提交
            ConfirmSubmitButton=(Button)footview.findViewById(R.id.Determine_submit_button1);
            // The levels list starts with one blank row.
            levelBeens.add(new LevelBean(1,1,"",""));
            addpartAdapter.notifyDataSetChanged();
            addpartbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    // 得到InputMethodManager的实例
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    levelBeens.add(new LevelBean(1,1,"",""));
                    addpartAdapter.notifyDataSetChanged();
                }
            });
        }else {
            swipeMenuView.addFooterView(FootView);
            ConfirmSubmitButton=(Button)FootView.findViewById(R.id.Determine_submit_null);
            // Other titles have no levels, so the add button is hidden.
            addpartbutton.setVisibility(View.GONE);
        }
        // Header and footer are added before setAdapter, which older ListView versions require.
        swipeMenuView.setAdapter(addpartAdapter);
        swipeMenuView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        // The keyboard is hidden as soon as the user starts dragging the list.
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        // 得到InputMethodManager的实例
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        ConfirmSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the introduction is non-empty.
                if(chickData()){
                    mDialog = new LoadingDialog(EventIntroductionActivity.this, "提交中...", true);
                    mDialog.createLoadingDialog(1).show();
                    detail=eventEdittext.getText().toString();
                    eventBean.setDetail(detail);
                    // Points the bean back at the live levels list; the background task replaces
                    // it on each send.
                    eventBean.setLevel(levelBeens);
                    new TaskConfirmSubmitEvent().execute(eventBean);
                }
            }
        });

        // Every row gets one red delete item, 100 dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(100));
                // set a icon
                deleteItem.setIcon(R.drawable.closed);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        swipeMenuView.setMenuCreator(creator);
        swipeMenuView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        levelBeens.remove(position);
                        addpartAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
    }
    /**
     * Only the introduction is checked; level rows are not validated.
     */
    private boolean chickData() {
        boolean result=true;
        if(eventEdittext.getText().toString().equals("")){
            toast("活动介绍不能为空！");
            result=false;
        }
        return result;
    }
    /**
     * Converts dp to pixels for this screen; at a density of 2.0, 100 dp gives 200 px, and the
     * cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    public class TaskConfirmSubmitEvent extends AsyncTask<EventBean, Void, String> {
        @Override
        protected String doInBackground(EventBean... params) {
            try
            {
                EventBean eventBean1=params[0];
                // Each level is replaced by what getvalue4ser returns, and the new list is set on
                // the bean that is sent.
                if(eventBean1.getLevel()!=null){
                    List<LevelBean> levelBeans=eventBean1.getLevel();
                    List<LevelBean> levelBeens1=new ArrayList<LevelBean>();
                    for(int i=0;i<levelBeans.size();i++){
                        LevelBean levelB=levelBeans.get(i).getvalue4ser();
                        levelBeens1.add(levelB);
                    }
                    eventBean1.setLevel(levelBeens1);
                }
                Gson gson=new Gson();
                String jsonString=gson.toJson(eventBean1);
                // The Gson output is parsed into a JSONObject because doPost takes its parameters
                // in that form.
                JSONObject jsonObject=new JSONObject(jsonString);
                // decodeFile yields null when the path cannot be decoded.
                Bitmap bitmap=BitmapFactory.decodeFile(imagePath);

                JSONObject resp = UtilGcNet.doPost("Crowdfunding", "createActivity", jsonObject,bitmap, false);

                // A result of 1 returns this exact text, which onPostExecute compares to detect
                // success.
                if (resp != null && 1 == resp.getInt("result")) {
                    return "上传成功";
                }else{
                    // Otherwise the server's msg field is shown to the user.
                    return resp.optString("msg");
                }
            }catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Reached only after an exception, and onPostExecute treats null as no server
            // response.
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            if(res!=null) {
                if(res.equals("上传成功")){
                    Toast.makeText(EventIntroductionActivity.this,res+",请耐心等待审核!",Toast.LENGTH_LONG).show();
                    //关闭Base4eventActivity
                    Base4eventActivity.isFinish=true;
                    EventIntroductionActivity.this.finish();
                }else {

                    Toast.makeText(EventIntroductionActivity.this, res, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(EventIntroductionActivity.this,"服务器未响应",Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed whatever the outcome.
            mDialog.dismiss();
        }
    }
}
