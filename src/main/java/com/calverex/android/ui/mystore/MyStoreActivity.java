/*
 * Shows the account tab: a logged-in or logged-out header, the member profile loaded from the
 * server, and menu rows that open other screens. The profile is fetched by loadingMyStoreData,
 * which runs from init, on every onStart, on each matching broadcast, after any returning activity
 * and on a tap on the logged-in header, and it fills the header views and the bean field. onResume
 * rebuilds the menu rows in datas, and on the first resume after view creation cheackUpdate may
 * relabel the last row when the server reports a different version. Logout clears the credentials
 * held in MyApp before the logout request is sent, and the receiver registered in onStart is
 * removed in onDetach.
 */
package com.calverex.android.ui.mystore;

import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.adapter.SubmenuListViewAdapter;
import com.calverex.android.common.Constants;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.common.MySrcAsynaTask;
import com.calverex.android.common.SystemHelper;
import com.calverex.android.geecloud.acticity.StretchActivity;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.AdvSettingBeen;
import com.calverex.android.model.HistoryBrowse;
import com.calverex.android.model.MyStore;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.cart.NewCartActivity;
import com.calverex.android.ui.custom.MyListView;
import com.calverex.android.ui.integral.IntegrationActivity;
import com.calverex.android.ui.m6.cart.M6CartActivity;
import com.calverex.android.ui.more.AboutActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are found in init, which runs from onCreateView, so the network callbacks that
 * write into them rely on the view having been created first.
 */
public class MyStoreActivity extends Fragment {

    private View view;
    private MyApp myApp;
    private ImageView imageMyAvator;
    private TextView textMyUserName;
    private TextView textMyPoint;
    private TextView textMyPredepoit;

    private Button buttonLoingOut;
	private LinearLayout linearLayoutYesLogin;
	private LinearLayout linearLayoutNOLogin;
	private Button buttonLoginSubmit;
    private LinearLayout pointLayout;
    //标题栏
    private TextView title_text;//标题

    private RelativeLayout imageBack;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences mSharedPreferencesContext;
    private MyListView mystoreListView;
    private TextView textAvailableRcBalance;
    private SubmenuListViewAdapter adapter;
    private ScrollView SView;

    /**
     * Profile from the latest successful member load; the header click listener reads it when
     * opening the user data screen, so it stays null until a load succeeds.
     */
    private MyStore bean;

    // 任务发出Intent的Action
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("test.5iningbo.com1")) {
                loadingMyStoreData();
            }
        }
    };

    /**
     * 删除某一个目录下面的所有文件
     */
    public void delAllFile(String path) {
        // Empties a directory tree: plain files are deleted at every level, but the directory
        // itself and its subdirectories remain. A path that does not exist or that names a file
        // returns without doing anything.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when the path already ends with one; for example,
            // /x/cache/ and /x/cache with the entry a.jpg both give /x/cache/a.jpg.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            }
            else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // Recurses with a slash join, so /x/cache and the entry img continue in
                // /x/cache/img, where only the contents are removed.
                delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
            }
        }
    }

    /**
     * Posts the stored login key to the member endpoint and updates the header from the reply;
     * only replies with code 200 are looked at.
     */
    public void loadingMyStoreData() {
        String url = "http://m.shop.example:80/mobile/index.php?act=member_index";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (!isAdded()) {
                    return; // the screen was left before the answer came
                }
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    String objJson;
                    // A login flag of 0 in the reply clears the key and shows the logged-out
                    // layout, but parsing of the body below still goes on.
                    if (data.getLogin() == 0){
                        myApp.setLoginKey("");
                        linearLayoutNOLogin.setVisibility(View.VISIBLE);
                        linearLayoutYesLogin.setVisibility(View.GONE);
                        buttonLoingOut.setVisibility(View.GONE);
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        // getString throws JSONException when the reply has no error key, so a
                        // reply without error falls into the catch block, which is where the
                        // profile is read; a reply that has error only shows it as a toast.
                        String error = jsonObject.getString("error");
                        if (error != null) {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            JSONObject jsonObject1 = new JSONObject(json);
                            // The member_info value is handed to MyStore.newInstanceList as a
                            // string; if that key is missing too, the second JSONException is only
                            // printed and the header keeps its old values.
                            objJson = jsonObject1.getString("member_info");
                            bean = MyStore.newInstanceList(objJson);
                            textMyUserName.setText(bean.getNick_name());
                            textMyPoint.setText(bean.getPoint());
                            textMyPredepoit.setText(bean.getPredepoit());
                            textAvailableRcBalance.setText(bean.getAvailable_rc_balance());
                            SharedPreferences perferences = myApp.getSharedPreferences("llh_perferences", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = perferences.edit();
                            // A null nickname is stored as an empty string, so the saved value is
                            // never null; commit writes synchronously before the code moves on.
                            editor.putString("nick_name", bean.getNick_name()==null ? "" : bean.getNick_name());
                            editor.commit();
                            // A null avatar or the fixed default-avatar address first shows the
                            // bundled portrait; the async task below is still started with the
                            // same avatar value in both cases.
                            if (bean.getAvator() == null || bean.getAvator().equals("http://m.shop.example/data/upload/shop/avatar/?1453430131")) {
                                imageMyAvator.setImageDrawable(getResources().getDrawable(R.drawable.default_user_portrait));
                            }
                            MySrcAsynaTask asynaTask = new MySrcAsynaTask(bean.getAvator(), imageMyAvator);
                            asynaTask.execute();
                            // Replaces the listener set in onCreateView: once a profile has
                            // loaded, a tap on the header opens the user data screen with the
                            // profile fields instead of reloading, and onActivityResult reloads
                            // the profile when that screen returns.
                            linearLayoutYesLogin.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    if (linearLayoutYesLogin.getVisibility() == View.VISIBLE) {
                                        Intent intent = new Intent(getActivity(), UserDataActivity.class);
                                        intent.putExtra("Username", bean.getUsername());
                                        intent.putExtra("nick_name", bean.getNick_name());
                                        intent.putExtra("Avator", bean.getAvator());
                                        intent.putExtra("Point", bean.getPoint());
                                        intent.putExtra("Predepoit", bean.getPredepoit());
                                        startActivityForResult(intent, 1);
                                    }

                                }
                            });
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * Signs out locally first and then informs the server: the key and username are copied into
     * params before MyApp's values are cleared, so the request still carries them, and the local
     * state is cleared whatever the server answers.
     */
    public void loginOut() {
        String url = "http://test.shop.example/mobile/index.php?act=logout";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("username", myApp.getLoginName());
        params.put("client", "android");
        myApp.setLoginKey("");
        myApp.setLoginName("");
        myApp.setMember_name("");
        myApp.setMember_id("");
        NotificationManager mNotificationManager = myApp.getmNotificationManager();

        // The notification is posted and then cancelled at once under the same id.
        Notification mNotification = new Notification(R.drawable.ic_launcher, getString(R.string.more_aboutus_appname),
                System.currentTimeMillis());
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.tickerText = getString(R.string.im_account_offline_notification);
        //通知栏View
        mNotification.contentView = null;
        Intent mIntent = new Intent(myApp.getApplicationContext(),
                IMGetUserListActivity.class);
        PendingIntent.getActivity(myApp.getApplicationContext(), 0, mIntent, 0);
        //显示通知栏
        mNotificationManager.notify(-5, mNotification);
        mNotificationManager.cancel(-5);

        // The header switches to the logged-out layout before the request is sent, so the screen
        // does not wait for the network.
        linearLayoutNOLogin.setVisibility(View.VISIBLE);
        linearLayoutYesLogin.setVisibility(View.GONE);
        buttonLoingOut.setVisibility(View.GONE);
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        jsonObject.getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_mystore, container, false);
        init(view);
        // Set here so that the version check in onResume runs once for each newly created view.
        isFirst = true;
        // Until a profile load succeeds, a tap on the logged-in header just reloads it; a
        // successful parse in loadingMyStoreData replaces this listener.
        linearLayoutYesLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadingMyStoreData();
            }
        });
        return view;
    }

    /**
     * Binds the views, starts the first profile load and wires the menu, logout and login buttons.
     * myApp must be set before loadingMyStoreData, which reads the login key from it.
     */
    protected void init(View view) {
        title_text = (TextView) view.findViewById(R.id.title_text);
        title_text.setText("我");
        imageBack = (RelativeLayout) view.findViewById(R.id.imageBack);
        imageBack.setVisibility(View.GONE);
        pointLayout = (LinearLayout) view.findViewById(R.id.pointLayout);
        myApp = (MyApp) getActivity().getApplication();
        mystoreListView = (MyListView) view.findViewById(R.id.mystoreListView);
        imageMyAvator = (ImageView) view.findViewById(R.id.imageMyAvator);
        textMyUserName = (TextView) view.findViewById(R.id.textMyUserName);
        textMyPoint = (TextView) view.findViewById(R.id.textMyPoint);
        textMyPredepoit = (TextView) view.findViewById(R.id.textMyPredepoit);
        textAvailableRcBalance = (TextView) view.findViewById(R.id.textAvailableRcBalance);
        buttonLoingOut = (Button) view.findViewById(R.id.buttonLoingOut);

        linearLayoutYesLogin = (LinearLayout) view
                .findViewById(R.id.linearLayoutYesLogin);
        linearLayoutNOLogin = (LinearLayout) view
                .findViewById(R.id.linearLayoutNOLogin);
        buttonLoginSubmit = (Button) view.findViewById(R.id.buttonLoginSubmit);

        SView = (ScrollView) view.findViewById(R.id.SView); 
        // Runs only after every view written by the load callback has been found.
        loadingMyStoreData();

        // The row id is compared with drawable resource ids, the same values stored under icon for
        // each row in onResume; a row whose icon matches no case does nothing when tapped.
        mystoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
                switch ((int) (id)) {
                    case R.drawable.mystore_order:
                        Intent intentOrderList = new Intent(getActivity(), com.calverex.android.ui.m6.orderlist.M6OrderListActivity.class);
                        startActivity(intentOrderList);
                        break;
                    case R.drawable.mystore_vouchers:
                        Intent intentMyStoreVouchers = new Intent(getActivity(), VoucherTabActivity.class);
                        startActivity(intentMyStoreVouchers);
                        break;
                    case R.drawable.mystore_collect:
                        Intent intentFavoritesList = new Intent(getActivity(), FavoritesListActivity.class);
                        startActivity(intentFavoritesList);
                        break;

                    case R.drawable.mystore_address:
                        Intent intentAddressList = new Intent(getActivity(), AddressListActivity.class);
                        startActivity(intentAddressList);
                        break;

                    case R.drawable.mystore_history:
                        Intent intentHistoryBrowseList = new Intent(getActivity(), HistoryBrowseListActivity.class);
                        startActivity(intentHistoryBrowseList);
                        break;
                    case R.drawable.icon_virtual:
                        Intent intentVirtualList = new Intent(getActivity(), VirtualListActivity.class);
                        startActivity(intentVirtualList);
                        break;
                    case R.drawable.mystore_message:
                        // The message entry needs a usable login key: null, an empty string and
                        // the literal text null all count as logged out and open the login screen
                        // instead.
                        if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
                            startActivity(new Intent(getActivity(), StretchActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        break;

                    case R.drawable.mystore_opinion:
                        Intent intentFeekBask = new Intent(getActivity(),FeekBaskActivity.class);
                        startActivity(intentFeekBask);
                        break;
                    case R.drawable.mystore_about:
                        Intent intentAbout = new Intent(getActivity(),
                                AboutActivity.class);
                        startActivity(intentAbout);
                        break;
                    case R.drawable.mypoint:
                        Intent intentintegration = new Intent(getActivity(),
                                IntegrationActivity.class);
                        startActivity(intentintegration);
                        break;
                    case R.drawable.icon_help:
                        Intent intent = new Intent(getActivity(),
                                HelpActivity.class);
                        startActivity(intent);
                        break;
                    // Clearing the cache deletes all browsing history records, then empties the
                    // cache directory and the image cache directory, with a toast after each step.
                    case R.drawable.icon_hancun:
                        HistoryBrowse.deleteAll();
                        delAllFile(Constants.CACHE_DIR);
                        Toast.makeText(getActivity(), "删除浏览历史成功", Toast.LENGTH_SHORT).show();
                        delAllFile(Constants.CACHE_DIR_IMAGE);
                        Toast.makeText(getActivity(), "删除缓存图片成功", Toast.LENGTH_SHORT).show();
                        break;
                    case R.drawable.icon_version_update:
                        versionUpdate();

                        break;
                    case R.drawable.mystore_cart:
                        Intent intentCart = new Intent(getActivity(),
                                NewCartActivity.class);
                        startActivity(intentCart);
                        break;
                    case R.drawable.mystore_cailanzi:
                        Intent intentM6Cart = new Intent(getActivity(),
                                M6CartActivity.class);
                        startActivity(intentM6Cart);
                        break;

                }
            }
        });
        buttonLoingOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginOut();
            }
        });

        buttonLoginSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Pairs with the registration done in onStart.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls the page back near the top each time the tab resumes.
        SView.smoothScrollTo(0, 20);
        // Same login test as the message entry: null, empty or the text null counts as logged out;
        // the logout button is hidden in both branches.
        if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
            linearLayoutYesLogin.setVisibility(View.VISIBLE);
            linearLayoutNOLogin.setVisibility(View.GONE);
            buttonLoingOut.setVisibility(View.GONE);
        } else {
            linearLayoutNOLogin.setVisibility(View.VISIBLE);
            linearLayoutYesLogin.setVisibility(View.GONE);
            buttonLoingOut.setVisibility(View.GONE);
        }
        // The same list instance is refilled and handed to a new adapter, so it is cleared first;
        // without this the rows would pile up on each resume.
        datas.clear();
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("text", getString(R.string.mystore_order_text));
        map1.put("icon", R.drawable.mystore_order);
        datas.add(map1);
        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("text", getString(R.string.mystore_vouchers_text));
        map2.put("icon", R.drawable.mystore_vouchers);
        datas.add(map2);
        HashMap<String, Object> map12 = new HashMap<String, Object>();
        map12.put("text", getString(R.string.main_index_point_text));
        map12.put("icon", R.drawable.mypoint);
        datas.add(map12);
        HashMap<String, Object> map4 = new HashMap<String, Object>();
        map4.put("text", getString(R.string.main_index_cart_text));
        map4.put("icon", R.drawable.mystore_cart);
        datas.add(map4);
        HashMap<String, Object> map5 = new HashMap<String, Object>();
        map5.put("text", getString(R.string.main_index_cailanzi_text));
        map5.put("icon", R.drawable.mystore_cailanzi);
        datas.add(map5);
        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("text", getString(R.string.mystore_collection_text));
        map3.put("icon", R.drawable.mystore_collect);
        datas.add(map3);

        HashMap<String, Object> map7 = new HashMap<String, Object>();
        map7.put("text", getString(R.string.mystore_address_text));
        map7.put("icon", R.drawable.mystore_address);
        datas.add(map7);

        HashMap<String, Object> map8 = new HashMap<String, Object>();
        map8.put("text", getString(R.string.mystore_message_text));
        map8.put("icon", R.drawable.mystore_message);
        datas.add(map8);

        HashMap<String, Object> map9 = new HashMap<String, Object>();
        map9.put("text", getString(R.string.mystore_about_text));
        map9.put("icon", R.drawable.mystore_about);
        datas.add(map9);
        HashMap<String, Object> map10 = new HashMap<String, Object>();
        map10.put("text", getString(R.string.mystore_feedback_text));
        map10.put("icon", R.drawable.mystore_opinion);
        datas.add(map10);



        // The version row must stay last because cheackUpdate changes the text of the final
        // element; its label comes from updata, so a label set by an earlier check survives this
        // rebuild.
        HashMap<String, Object> map11 = new HashMap<String, Object>();
        map11.put("text", updata);
        map11.put("icon", R.drawable.icon_version_update);
        datas.add(map11);
        adapter = new SubmenuListViewAdapter(getActivity(), datas);
        mystoreListView.setAdapter(adapter);
        // The check runs only on the first resume after onCreateView; later resumes reuse the
        // label stored in updata.
        if (isFirst) {
            cheackUpdate();
            isFirst = false;
        }
    }

    /**
     * Keeps the registration to one per fragment instance across repeated onStart calls.
     */
    private boolean receiverRegistered = false;
    @Override
    public void onStart() {
        super.onStart();
        if (!receiverRegistered) {
            registerBoradcastReceiver();
            receiverRegistered = true;
        }
        // The profile is reloaded on every start, in addition to the load from init, so coming
        // back to the tab shows fresh values.
        loadingMyStoreData();
    }

    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("test.5iningbo.com1");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Asks for any image through a content picker with request code 0; onActivityResult ignores
     * the code and only reloads the profile.
     */
    public void changeImageMyAvator() {
        Intent in = new Intent(Intent.ACTION_GET_CONTENT, null);
        in.setType("image/*");
        startActivityForResult(in, 0);
    }
    /**
     * Menu rows as maps of text and icon, rebuilt in onResume and shared with the adapter and with
     * cheackUpdate.
     */
    ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();

    private boolean isFirst = true;
    /**
     * Label for the version row; cheackUpdate overwrites it so that the next rebuild in onResume
     * keeps the new label.
     */
    private String updata = "版本更新";

    /**
     * Fetches the server's version and compares it with the installed version name; the label
     * changes only when the two differ and the local name is not empty, so local 1.2 against
     * server 1.3 relabels the row, while 1.3 against 1.3 leaves it.
     */
    private void cheackUpdate() {
        String RemoteUrl = "http://m.shop.example:80/mobile/index.php?act=index&op=apk_version";
        RemoteDataHandler.asyncGet2(RemoteUrl, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (!isAdded()) {
                    return; // the screen was left before the answer came
                }
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A reply without a version key throws JSONException and leaves the label
                        // unchanged.
                        String objJson = jsonObject.getString("version");
                        String VersionName = SystemHelper.getAppVersionName(getActivity());
                        Log.d("getAppVersionName", VersionName);
                        if (!VersionName.equals(objJson) && !VersionName.equals("")) {
                            // Updates both the visible row and updata, then notifies the adapter
                            // so the list redraws.
                            datas.get(datas.size() - 1).put("text", "有新版本需要更新");
                            updata = "有新版本需要更新";
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Requests the settings that carry the Android update notice, from the release address or from
     * the debug port when HttpHelper.isDebug is set.
     */
    public void versionUpdate() {

        String url = "http://m.shop.example/mobile/index.php";
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php";
        }
        MyHttp http = new MyHttp();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "index");
        params.addQueryStringParameter("op", "adv_setting");
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String srt = responseInfo.result;
                Gson gson = new Gson();
                try {
                    AdvSettingBeen advSettingBeen = gson.fromJson(srt,AdvSettingBeen.class);
                    // 当前版本的编号
                    String VersionName=SystemHelper.getAppVersionName(getActivity());
                    // An equal version or an empty local version name counts as up to date, so
                    // local 1.2 against server 1.2 gives the toast; otherwise UpdateManager gets
                    // the apk address and is shown the notice message.
                    if (VersionName.equals(advSettingBeen.datas.update_notic.android.mobile_apk_version)||VersionName.equals("")) {
                        Toast.makeText(getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
                    } else {
                        UpdateManager mUpdateManager = new UpdateManager(getActivity(),advSettingBeen.datas.update_notic.android.mobile_apk);
                        mUpdateManager.checkUpdateInfo("3",advSettingBeen.datas.update_notic.android.msg);
                    }
                }catch (Exception e){

                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }


    /**
     * Turns a picked image URI into a file path: content URIs are looked up through the media DATA
     * column, and file URIs are cut from their text. A null URI or any other scheme returns null.
     */
    private String getImagePathFromUri(Uri fileUrl) {
        String fileName = null;
        Uri filePathUri = fileUrl;
        if (fileUrl != null) {
            if (fileUrl.getScheme().toString().compareTo("content") == 0)      // content://开头的uri
            {
                Cursor cursor = getActivity().getContentResolver().query(fileUrl, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    fileName = cursor.getString(column_index);     // 取出文件路径
                    // Paths outside /storage and /mnt get a /mnt prefix, so /sdcard/a.jpg becomes
                    // /mnt/sdcard/a.jpg, while /storage/x/a.jpg is kept as it is.
                    if (!fileName.startsWith("/storage") && !fileName.startsWith("/mnt")) {
                        // 检查是否有”/mnt“前缀
                        fileName = "/mnt" + fileName;
                    }
                    cursor.close();
                }
            } else if (fileUrl.getScheme().compareTo("file") == 0)         // file:///开头的uri
            {
                filePathUri.toString();
                fileName = filePathUri.toString().replace("file://", "");
                int index = fileName.indexOf("/sdcard");
                fileName = index == -1 ? fileName : fileName.substring(index);
                if (!fileName.startsWith("/mnt")) {
                    // 加上"/mnt"头
                    fileName = "/mnt" + fileName;
                }
            }
        }
        return fileName;
    }

    /**
     * Reloads the profile after any returning activity, whatever the request or result code, so
     * changes made on the user data screen show in the header.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadingMyStoreData();
    }

    /**
     * Shows the given bitmap in the avatar view, stretched to fill it, and then calls uploadImg.
     */
    private void addImage(String imagePath, Bitmap bm) {
        System.gc();
        imageMyAvator.setImageBitmap(bm);
        imageMyAvator.setScaleType(ImageView.ScaleType.FIT_XY);
        uploadImg();
    }

    public void uploadImg() {
        String uri = "http://m.shop.example:80/mobile/index.php?act=common&op=pic_upload&form_submit=ok&uploadpath=shop/avatar";
        RemoteDataHandler.asyncGet2(uri, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {

                }
            }
        });
    }
}
