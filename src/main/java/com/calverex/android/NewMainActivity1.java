/*
 * Hosts a five-tab bottom bar as a fragment container. Each tab keeps one fragment instance for
 * the activity's life, and switching hides the visible fragment and then shows or adds the chosen
 * one. Clicks go through MyRadioButtonClickListener to jump, which calls switchContent and checks
 * the tab's button, while mContent records which fragment is visible. At creation the home
 * fragment is added hidden and the wifi fragment shown, then a version check may show an update
 * prompt. Back must be pressed twice in a row to exit, and onResume/onPause report page timing to
 * MobclickAgent.
 */
package com.calverex.android;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.SystemHelper;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.AdvSettingBeen;
import com.calverex.android.ui.home.HomeActivity;
import com.calverex.android.ui.home.SpecilalActivity;
import com.calverex.android.ui.map.MapActivity;
import com.calverex.android.ui.mystore.MyStoreActivity;
import com.calverex.android.ui.mystore.UpdateManager;
import com.calverex.android.ui.wifi.xiujiyuan.NewWifiActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class NewMainActivity1 extends FragmentActivity {
    /**
     * 主页面导航按钮，使用RadioButton
     */
    private RadioButton main_tab_home, main_tab_specilal, main_tab_wifi, main_tab_map, main_tab_mystore;
    /**
     * 主页面要展示的页面
     */
    private HomeActivity homeActivity = new HomeActivity();//首页
    private MyStoreActivity myStoreActivity = new MyStoreActivity();//我的商铺
    /**
     * Created once and reused every time the wifi tab is picked, so its state carries across tab
     * switches.
     */
    private NewWifiActivity wifiActivity = new NewWifiActivity();//免费wifi
    private MapActivity mapActivity = new MapActivity();//地图
    private SpecilalActivity specilalActivity = new SpecilalActivity();//附近

    /**
     * Starts as wifiActivity because init adds that fragment visibly. switchContent hides this
     * fragment on the next switch, so it must always be one already in the container.
     */
    private Fragment mContent = wifiActivity;
    /**
     * Counts back presses since the last reset: 0 means the next back press only shows a toast,
     * any other value finishes. onStart sets it to 0 before the user can press back.
     */
    private int checknum = 1;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null rather than savedInstanceState, so no saved fragment state is restored and
        // init adds the fragments fresh.
        super.onCreate(null);
        setContentView(R.layout.activity_main_xjy);
        init();
        initUMConsue();
    }

    /**
     * Sets up MobclickAgent: debug logging on, automatic activity timing off so the
     * onPageStart/onPageEnd calls time the page, and the normal scenario type.
     */
    private void initUMConsue(){
        mContext=this;
        // 调试开关
        MobclickAgent.setDebugMode(true);
        // SDK在统计Fragment时，需要关闭Activity自带的页面信息采集
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    //注册按钮，初始化
    private void init() {
        MyRadioButtonClickListener listener = new MyRadioButtonClickListener();
        main_tab_home = (RadioButton) findViewById(R.id.main_tab_home);
        main_tab_specilal = (RadioButton) findViewById(R.id.main_tab_specilal);
        main_tab_wifi = (RadioButton) findViewById(R.id.main_tab_wifi);
        main_tab_map = (RadioButton) findViewById(R.id.main_tab_map);
        main_tab_mystore = (RadioButton) findViewById(R.id.main_tab_mystore);
        main_tab_home.setOnClickListener(listener);
        main_tab_specilal.setOnClickListener(listener);
        main_tab_wifi.setOnClickListener(listener);
        main_tab_map.setOnClickListener(listener);
        main_tab_mystore.setOnClickListener(listener);

        //添加首页（隐藏）
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();//开启一个事务
        // Home is added and hidden in the same transaction. A later switch to home therefore takes
        // the show branch in switchContent and gets a manual onStart call.
        fragmentTransaction.add(R.id.main_frame, homeActivity).hide(homeActivity);
        // Added visible, to match the initial mContent.
        fragmentTransaction.add(R.id.main_frame, wifiActivity);
        fragmentTransaction.commit();
        // Because mContent already equals wifiActivity, switchContent does nothing here and this
        // call only checks the wifi button.
        jump(R.id.main_tab_wifi);
        versionUpdate();
    }

    /**
     * 跳转方法
     * @param id
     */
    public void jump(int id) {

        // Ids not listed change nothing. Each case both switches the fragment and checks its
        // button, since init calls jump directly.
        switch (id) {
            case R.id.main_tab_home://首页
                switchContent(homeActivity);
                main_tab_home.setChecked(true);
                break;

            case R.id.main_tab_mystore://我的商铺
                switchContent(myStoreActivity);
                main_tab_mystore.setChecked(true);
                break;
            case R.id.main_tab_specilal://附近
                switchContent(specilalActivity);
                main_tab_specilal.setChecked(true);
                break;
            case R.id.main_tab_wifi:
                switchContent(wifiActivity);
                main_tab_wifi.setChecked(true);
                break;
            case R.id.main_tab_map:
                switchContent(mapActivity);
                main_tab_map.setChecked(true);
                break;
        }
    }

    /**
     * 切换Fragment
     * @param to
     */
    public void switchContent(Fragment to) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Picking the tab already shown does nothing.
        if (mContent != to) {
            if (!to.isAdded()) {    // 先判断是否被add过
                // commitAllowingStateLoss lets the switch run even after state is saved. Saved
                // state is ignored in onCreate anyway.
                fragmentTransaction.hide(mContent).add(R.id.main_frame, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                fragmentTransaction.hide(mContent).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
                // show() changes only visibility, so the fragment's onStart is called by hand. It
                // runs at once, before the queued transaction executes.
                to.onStart();
            }
            mContent = to;
        }
    }

    /**
     * Fragment切换的监听事件
     * 没有采用最新的Fragment切换方式，只是重写了fragment切换的方式，所以在主activity中fragment切换的时候，onStart和onDestroyeview不会执行
     */
    class MyRadioButtonClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // The clicked view's id goes straight to jump, so the button ids must match its case
            // labels.
            jump(v.getId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on each start, so coming back needs two back presses again.
        checknum = 0;
    }

    /**
     * 连按两次返回键退出程序
     * @param keyCode
     * @param event
     * @return
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: checknum 0, the first back press toasts and sets it to 1, and the second calls
        // finish. Any other key resets it to 0.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (checknum == 0) {
                Toast.makeText(this, "再点击一次退出程序", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            checknum++;
            // Back is always consumed, so the default back handling never runs.
            return true;
        } else {
            checknum = 0;
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 检查版本更新
     */
    public void versionUpdate() {
        String url = "https://m.app.example/mobile/index.php";
        // The debug flag selects a different host and port; both use act=index and op=adv_setting.
        if (HttpHelper.isDebug) {
            url = "http://m.app.example:18012/mobile/index.php";
        }
        MyHttp myHttp = new MyHttp();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "index");
        params.addQueryStringParameter("op", "adv_setting");
        myHttp.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String srt = responseInfo.result;
                Gson gson = new Gson();
                // A parse error or a missing level in datas.update_notic.android throws, and the
                // empty catch drops it, so no prompt appears.
                try {
                    AdvSettingBeen advSettingBeen = gson.fromJson(srt, AdvSettingBeen.class);
                    String VersionName = SystemHelper.getAppVersionName(NewMainActivity1.this);
                    // A prompt appears only when the installed version name is non-empty, differs
                    // from mobile_apk_version, and android_update is not "1". A value of "2"
                    // passes "2" to checkUpdateInfo, and any other value passes "3".
                    if (!VersionName.equals(advSettingBeen.datas.update_notic.android.mobile_apk_version) && !VersionName.equals("") && !advSettingBeen.datas.update_notic.android.android_update.equals("1")) {
                        UpdateManager mUpdateManager;
                        if (advSettingBeen.datas.update_notic.android.android_update.equals("2")) {
                            //作判断是否是强制更新
                            mUpdateManager = new UpdateManager(NewMainActivity1.this, advSettingBeen.datas.update_notic.android.mobile_apk);
                            //调用方法————提示更新
                            mUpdateManager.checkUpdateInfo("2", advSettingBeen.datas.update_notic.android.msg);
                        } else {
                            //作判断是否是强制更新
                            mUpdateManager = new UpdateManager(NewMainActivity1.this, advSettingBeen.datas.update_notic.android.mobile_apk);
                            //调用方法————提示更新
                            mUpdateManager.checkUpdateInfo("3", advSettingBeen.datas.update_notic.android.msg);
                        }
                    }
                } catch (Exception e) {}
            }

            // A network failure is ignored, and no update check result follows.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports under the page name NewMainActivity, so time in this activity is counted under
        // that name.
        MobclickAgent.onPageStart("NewMainActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewMainActivity");
        MobclickAgent.onPause(this);
    }
}
