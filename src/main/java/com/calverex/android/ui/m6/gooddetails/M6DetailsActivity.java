/*
 * Shows one product's detail page and lets the user pick quantity, add to cart, buy now, favorite,
 * share or message the store. loadingGoodsDetailsData fetches the product JSON for goods_id. Its
 * callback fills the views and sets the fields that the click listeners from onCreate read later:
 * unit prices, step length, quantity, stock, buy route, store ids, links. Until that response
 * arrives those listeners see default values. Picking a recommended item or a different spec
 * combination opens a new instance of this activity and finishes the current one. A spec result
 * returned to onActivityResult reloads the data in place instead. Favorite state lives in isAdd:
 * getFavoriteslist sets it, and the add and delete requests flip it.
 */
package com.calverex.android.ui.m6.gooddetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.adapter.CommendGridViewAdapter;
import com.calverex.android.adapter.GiftArrayListViewAdapter;
import com.calverex.android.adapter.GoodsDetailsViewPagerAdapter;
import com.calverex.android.adapter.ManSongRulesListViewAdapter;
import com.calverex.android.adapter.SpecGridViewAdapter;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.common.MyBackAsynaTask;
import com.calverex.android.common.SystemHelper;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.CommendList;
import com.calverex.android.model.GiftArrayList;
import com.calverex.android.model.GoodsDetails;
import com.calverex.android.model.HistoryBrowse;
import com.calverex.android.model.IMStoreInFoDetails;
import com.calverex.android.model.ManSongInFo;
import com.calverex.android.model.ManSongRules;
import com.calverex.android.model.ResponseData;
import com.calverex.android.model.Spec;
import com.calverex.android.ui.cart.NewCartActivity;
import com.calverex.android.ui.custom.CustomScrollView;
import com.calverex.android.ui.custom.MyGridView;
import com.calverex.android.ui.custom.MyListView;
import com.calverex.android.ui.home.HomeActivity;
import com.calverex.android.ui.m6.cart.M6CartActivity;
import com.calverex.android.ui.m6.pay.PayM6Activity;
import com.calverex.android.ui.mystore.IMSendMsgActivity;
import com.calverex.android.ui.mystore.LoginActivity;
import com.calverex.android.ui.type.FavoritesListBeen;
import com.calverex.android.ui.type.GoodsDetailsWebAcivity;
import com.calverex.android.ui.type.SpecChoiceActivity;
import com.calverex.android.ui.type.VirtualBuyStep1Activity;
import com.calverex.android.ui.widget.BTViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import lib.DisplayUtil;
import lib.UMShare;

import org.json.JSONException;
import org.json.JSONObject;

public class M6DetailsActivity extends Activity {
    private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
    private TextView textGoodsDetailsName; //商品名字
    private TextView textGoodsDetailsPrice; //商品现在价格
    private TextView simplePriceStrText;//普通用户价格

    private TextView textGoodsDetailsMarketPrice; //商品市场价

    private TextView vkPriceStrText;//会员价格


    private TextView title_text; //标题
    private TextView textGoodsPicNum; // 图片位置
    private RelativeLayout imageBack;
    private Button buttonAddShopCart;
    private Button buttonNowBuy; //加入购物车、立即购买
    private Button buttonGoodsDetailsIM; //即时通讯
    private TextView textGoodsNumberValues; //商品购买数量

    private Button buttonGoodsNumberMinus;
    private Button buttonGoodsNumberADD; //商品数量加减按钮
    private TextView textSpecChoice;//规格选择
    private RelativeLayout textSpecChoiceLayout;//规格选择布局
    /**
     * Quantity increment and also the minimum quantity; parsed from the product's unit field in
     * loadingGoodsDetailsData, so plus and minus move the quantity by this amount, e.g. unit "3"
     * gives 3, 6, 9.
     */
    private int stepLength; //步长
    /**
     * Current purchase quantity, always a multiple of stepLength once loaded; sent as the cart
     * quantity and as part of the buy-now cart_id.
     */
    private int nowGoodNum; //现在获取的值
    private String goods_id;
    /**
     * Store member id taken from store_info; compared with the logged-in member id so a user
     * cannot message their own store, and checked for null, "0", "" and "null" before chatting.
     */
    private String IM_T_ID;
    private String IM_T_NAME;
    /**
     * Separate counter from nowGoodNum; raised on each plus tap and reset to 1 after a spec
     * change, while quantities sent to the server come from nowGoodNum.
     */
    private int GoodsNumberCount; //商品数量的全局变量
    /**
     * Image views backing the pager, one per comma-separated image URL; its size is the divisor in
     * the page-number label, and it is cleared on each load so a reload replaces rather than
     * appends.
     */
    private ArrayList<View> ViewArrayList = new ArrayList<View>();
    private BTViewPager viewPager;
    private GoodsDetailsViewPagerAdapter pagerAdapter;
    private MyGridView gridViewCommend; //猜他喜欢
    private GiftArrayListViewAdapter giftarrayAdapter;
    private CommendGridViewAdapter commendAdapter;
    private LinearLayout linearlayoutManSong; //满赠优惠信息
    private LinearLayout linearlayoutCustomView;
    private LinearLayout linearlayoutVirtualInvalidRefundtinyView;

    private LinearLayout linearlayoutAppointSatedateView;
    private LinearLayout linearlayoutPresellDeliverdateView;
    private MyListView listViewGiftArray;
    private MyListView listViewManSongRules;
    private ManSongRulesListViewAdapter manSongRulesAdapter;
    private TextView textGoodsType;
    private TextView textZengPin;
    private TextView textGoodsDetailsVirtualIndate;
    private TextView textGoodsDetailsVirtualInvalidRefundtiny;
    private TextView textGoodsDetailsAppointSatedate;
    private TextView textGoodsDetailsPresellDeliverdate;
    private LinearLayout linearLayoutSpecView; //规格视图

    private CustomScrollView SView;
    private RelativeLayout ButtonFaavoritesAdd; //添加收藏
    private ImageView Faavorites_img; //收藏图片
    private TextView Faavorites_text; //收藏文字
    private String goods_url;
    private String pic_url;
    private String imgurl;
    private IWXAPI api;
    private View menuView;
    private GridView menuGrid;
    private AlertDialog menuDialog;
    private TextView textGoodsDetailsStorage; //商品库存
    private TextView textGoodsDetailsWeb; //商品H5详情

    private String textContent;
    private TextView ButtonShake; // 分享
    private Handler handler;
    private Bundle bundle;

    private String mobile_body; //H5 url

    /**
     * Stock count; 0 until loaded or when the server gives no storage value, and 0 makes both the
     * cart and buy buttons show the insufficient-stock toast instead of proceeding.
     */
    private int goods_kucun; //商品库存

    /**
     * Chooses which request the favorite button sends: true sends a delete, false sends an add;
     * each successful response and the status query update it.
     */
    private boolean isAdd = false; //是否已收藏

    private RelativeLayout title_max_layout;
    private ImageView share;
    private UMShare umshare;
    private MyApp myApp;
    private String[] menu_name_array;
    private int[] menu_image_array;
    private int upper_limit; //购买上限
    /**
     * Buy-now route: "1" for virtual goods goes to VirtualBuyStep1Activity, "2" for F-code goods
     * and the default "0" both go to PayM6Activity; the value is also passed along as an extra.
     */
    private String buystep_flag = "0";//1 虚拟商品购买，2 F码商品购买
    /**
     * When it equals "1" the cart dialog opens M6CartActivity, otherwise NewCartActivity;
     * "1".equals(is_m6) is used, so a null value picks the ordinary cart.
     */
    private String is_m6; //"1": M6商品，加入M6菜篮子
    private TextView buyNumStepText;
    /**
     * Running ordinary total shown in sumPriceText; starts at one step's price and gains or loses
     * priceStr per step, e.g. 4.50 per step and three steps gives 13.50.
     */
    private double price;
    /**
     * Ordinary price of one step, as a string; null until details load, and the plus handler
     * returns early while it is null.
     */
    private String priceStr;
    private TextView sumPriceText;//普通购买总价格的显示
    /**
     * Running member total, kept in step with price but using vPriceStr as the per-step amount.
     */
    private double vPrice;
    private String vPriceStr;
    private TextView vSumPriceText;//会员购买总价格的显示
    /**
     * Formats totals with exactly two decimals and at least one integer digit, so 0.5 shows as
     * "0.50" and 13.456 as "13.46".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    private TextView unitInBuyNumText;
    private int virtual_limit;//虚拟限购
    private LinearLayout linearlayoutGiftArray;//赠品


    /**
     * Binds views, attaches empty adapters and all listeners, then starts two independent async
     * requests (details and favorite status) whose responses can arrive in either order. Listeners
     * that tap into product data behave on defaults until the details callback runs, e.g. cart or
     * buy before loading hits goods_kucun 0 and shows the stock toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m6_activity_details);
        Intent intent = getIntent();
        goods_id = intent.getStringExtra("goods_id");
        myApp = (MyApp)getApplication();
        // The IWXAPI instance is created and then registered with the same app id string; bundle
        // is read between the two calls but is unrelated to registration.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
        // Kept so getTransaction can build an incoming request object from the launching intent's
        // extras.
        bundle = getIntent().getExtras();
        api.registerApp("WX_APP_ID");
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("商品详情");
        Faavorites_img = (ImageView) findViewById(R.id.Faavorites_img);
        Faavorites_text = (TextView) findViewById(R.id.Faavorites_text);
        textGoodsDetailsName = (TextView) findViewById(R.id.textGoodsDetailsName);
        textGoodsDetailsPrice = (TextView) findViewById(R.id.textGoodsDetailsPrice);//现价
        textGoodsDetailsMarketPrice = (TextView) findViewById(R.id.textGoodsDetailsMarketPrice);
        textGoodsDetailsStorage = (TextView) findViewById(R.id.textGoodsDetailsStorage);
        textGoodsDetailsWeb = (TextView) findViewById(R.id.textGoodsDetailsWeb);
        linearLayoutSpecView = (LinearLayout) findViewById(R.id.linearLayoutSpecView);


        listViewManSongRules = (MyListView) findViewById(R.id.listViewManSongRules);
        listViewGiftArray = (MyListView) findViewById(R.id.listViewGiftArray);
        gridViewCommend = (MyGridView) findViewById(R.id.gridViewCommend);
        linearlayoutManSong = (LinearLayout) findViewById(R.id.linearlayoutManSong);//优惠活动布局
        linearlayoutManSong = (LinearLayout) findViewById(R.id.linearlayoutManSong);
        linearlayoutCustomView = (LinearLayout) findViewById(R.id.linearlayoutCustomView);//虚拟商品有效期布局
        linearlayoutVirtualInvalidRefundtinyView = (LinearLayout) findViewById(R.id.linearlayoutVirtualInvalidRefundtinyView);//虚拟购买退款布局
        linearlayoutAppointSatedateView = (LinearLayout) findViewById(R.id.linearlayoutAppointSatedateView);//预约布局
        linearlayoutPresellDeliverdateView = (LinearLayout) findViewById(R.id.linearlayoutPresellDeliverdateView);//预售商品布局
        imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        ButtonFaavoritesAdd = (RelativeLayout) findViewById(R.id.ButtonFaavoritesAdd);

        ButtonShake = (TextView) findViewById(R.id.ButtonShake);
        buttonAddShopCart = (Button) findViewById(R.id.buttonAddShopCart);
        buttonNowBuy = (Button) findViewById(R.id.buttonNowBuy);
        SView = (CustomScrollView) findViewById(R.id.SView);
        buttonGoodsNumberMinus = (Button) findViewById(R.id.buttonGoodsNumberMinus);//减号
        buttonGoodsNumberADD = (Button) findViewById(R.id.buttonGoodsNumberADD);//加号
        buttonGoodsDetailsIM = (Button) findViewById(R.id.buttonGoodsDetailsIM);
        textGoodsNumberValues = (TextView) findViewById(R.id.textGoodsNumberValues);//商品数量
        textGoodsType = (TextView) findViewById(R.id.textGoodsType);
        textZengPin = (TextView) findViewById(R.id.textZengPin);
        textGoodsPicNum = (TextView) findViewById(R.id.textGoodsPicNum);
        textGoodsDetailsVirtualIndate = (TextView) findViewById(R.id.textGoodsDetailsVirtualIndate);
        textGoodsDetailsVirtualInvalidRefundtiny = (TextView) findViewById(R.id.textGoodsDetailsVirtualInvalidRefundtiny);
        textGoodsDetailsAppointSatedate = (TextView) findViewById(R.id.textGoodsDetailsAppointSatedate);
        textGoodsDetailsPresellDeliverdate = (TextView) findViewById(R.id.textGoodsDetailsPresellDeliverdate);
        textSpecChoice = (TextView) findViewById(R.id.textSpecChoice);//规格选择
        textSpecChoiceLayout = (RelativeLayout) findViewById(R.id.textSpecChoiceLayout);//规格选择
        linearlayoutGiftArray = (LinearLayout) findViewById(R.id.linearlayoutGiftArray);//赠品
        vkPriceStrText = (TextView) findViewById(R.id.vkPriceStrText);//会员价格
        simplePriceStrText = (TextView) findViewById(R.id.simplePriceStrText);//普通用户价格
        unitInBuyNumText = (TextView) findViewById(R.id.unitInBuyNumText);//单位显示
        buyNumStepText = (TextView) findViewById(R.id.buyNumStepText);//购买总数
        sumPriceText = (TextView) findViewById(R.id.sumPriceText);//显示总价格
        vSumPriceText = (TextView) findViewById(R.id.vSumPriceText);//会员购买总价格的显示
        /** 初始化赠品Array */
        giftarrayAdapter = new GiftArrayListViewAdapter(this);
        // Gift, rules and recommendation adapters start empty here; the details callback later
        // hands them data and calls notifyDataSetChanged.
        listViewGiftArray.setAdapter(giftarrayAdapter);
        /** 满赠规则 */
        manSongRulesAdapter = new ManSongRulesListViewAdapter(this);
        listViewManSongRules.setAdapter(manSongRulesAdapter);
        manSongRulesAdapter.notifyDataSetChanged();

        /** 推荐商品 */
        commendAdapter = new CommendGridViewAdapter(this);
        gridViewCommend.setAdapter(commendAdapter);
        commendAdapter.notifyDataSetChanged();
        /** 推荐商品的点击事件 */
        gridViewCommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped recommendation's goods_id opens a fresh detail page, and finish()
                // drops this one so Back does not return to the previous product.
                CommendList bean = (CommendList) gridViewCommend.getItemAtPosition(position);
                /**打开推荐商品的详情并关闭当前页面*/
                Intent intent = new Intent(M6DetailsActivity.this, M6DetailsActivity.class);
                intent.putExtra("goods_id", bean.getGoods_id()); //传过去亲求的数据
                startActivity(intent);
                finish();
            }
        });
        /** 滚动大图 */
        viewPager = (BTViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new GoodsDetailsViewPagerAdapter(this);
        // The pager is forced square with side equal to the screen width in pixels, e.g. a
        // 1080-pixel-wide screen gives a 1080 by 1080 image area.
        DisplayMetrics screen = SystemHelper.getScreenInfo(this);
        android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = screen.widthPixels;
        layoutParams.height = screen.widthPixels;
        viewPager.setLayoutParams(layoutParams);
        /** 商品滚动图片事件 */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {

                // Label is the page index wrapped by the image count plus one, e.g. with 4 images
                // index 5 gives 5 % 4 + 1 = 2 and reads "2 / 4".
                textGoodsPicNum.setText((index % ViewArrayList.size() + 1) + " / " + ViewArrayList.size());
            }

            @Override
            public void onPageScrolled(int index, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int index) {
            }
        });

        // Both requests are fired without waiting; favorite status may render before or after the
        // product details.
        loadingGoodsDetailsData(goods_id);
        getFavoriteslist(goods_id); //商品收藏活动
        /**********************************************分享对话框****************************************/
        menuView = View.inflate(this, R.layout.gridview_menu, null);
        //创建alertDialog对象menuDialog对象
        menuDialog = new AlertDialog.Builder(this).create();
        // 对话框
        menuDialog.setView(menuView);
        //gridView
        menuGrid = (GridView) menuView.findViewById(R.id.gridview);
        //自定义适配器
        SimpleAdapter adapter = getMenuAdapter(menu_name_array, menu_image_array);
        menuGrid.setAdapter(adapter);
        //监听事件
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The dialog is dismissed before any action so a started activity or toast is not
                // covered by it.
                menuDialog.dismiss();
                switch (position) {
                    case 0:
                        // Positions 0 and 1 fetch the main image off the UI thread, because
                        // URL.openStream does network I/O, and hand a 150 by 150 thumbnail to
                        // handler; the two threads differ only in arg1 (1 versus 2).
                        Thread Thread1 = new Thread() {//这里需要用多线程处理网络请求
                            public void run() {
                                try {
                                    URL url = new URL(pic_url);
                                    Bitmap bmp = BitmapFactory.decodeStream(url.openStream());

                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150,
                                            150, true);
                                    // The full-size bitmap is recycled once the scaled copy
                                    // exists, leaving only the thumbnail in memory.
                                    bmp.recycle();
                                    Message msg = new Message();
                                    msg.obj = thumbBmp;
                                    msg.arg1 = 1;
                                    handler.sendMessage(msg);

                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        Thread1.start();
                        break;
                    case 1:
                        Thread Thread2 = new Thread() {//这里需要用多线程处理网络请求
                            public void run() {
                                try {
                                    URL url = new URL(pic_url);
                                    Bitmap bmp = BitmapFactory.decodeStream(url.openStream());

                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150,
                                            150, true);
                                    bmp.recycle();
                                    Message msg = new Message();
                                    msg.obj = thumbBmp;
                                    msg.arg1 = 2;
                                    handler.sendMessage(msg);
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        Thread2.start();

                        break;
                    case 2:
                        // Passes the product link with the app name appended in parentheses, e.g.
                        // link L and app name N give "L(N)", plus the first image URL, to
                        // HomeActivity.
                        Intent intent2 = new Intent(M6DetailsActivity.this, HomeActivity.class);
                        Bundle b2 = new Bundle();
                        b2.putString("content", goods_url + "(" + getString(R.string.app_name) + ")");
                        b2.putString("pic_url", pic_url);
                        intent2.putExtras(b2);
                        startActivity(intent2);
                        break;
                    case 3:

                        // Same content string as position 2 but sent as separate extras, with the
                        // bare goods_url added.
                        Intent intent3 = new Intent(M6DetailsActivity.this, HomeActivity.class);
                        intent3.putExtra("pic_url", pic_url);//图片
                        intent3.putExtra("goods_url", goods_url);//url
                        intent3.putExtra("content", goods_url + "(" + getString(R.string.app_name) + ")");//文本内容(添加应用名)
                        startActivity(intent3);

                        break;
                    case 4:
                        // 复制商品链接到剪切板
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cmb.setText(goods_url + "(" + getString(R.string.app_name) + ")".trim());
                        Toast.makeText(M6DetailsActivity.this, getString(R.string.copy_success_prompt), Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        // 短信的Uri
                        Uri uri = Uri.parse("smsto:");
                        // 创建发短信的意图
                        Intent intent5 = new Intent(Intent.ACTION_SENDTO, uri);
                        // 设置短信内容
                        intent5.putExtra("sms_body", goods_url + "(" + getString(R.string.app_name) + ")");
                        startActivity(intent5);
                        break;
                }
            }
        });


        /** 商品即时通讯点击事件 */
        buttonGoodsDetailsIM.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //不能给自己发消息
                if (myApp.getMember_id().equals(IM_T_ID)) {
                    Toast.makeText(M6DetailsActivity.this, getString(R.string.im_can_not_and_me_message_prompt), Toast.LENGTH_SHORT).show();
                } else if (IM_T_ID == null || IM_T_ID.equals("0") || IM_T_ID.equals("") || IM_T_ID.equals("null") || IM_T_NAME == null || IM_T_NAME.equals("") || IM_T_NAME.equals("null")) {
                }else {
                    // A connect value of "1" opens the chat screen with the store's id and name;
                    // any other value asks to reconnect.
                    if (myApp.getConnect().equals("1")) {
                        Intent intent = new Intent(M6DetailsActivity.this, IMSendMsgActivity.class);
                        intent.putExtra("t_id", IM_T_ID);
                        intent.putExtra("t_name", IM_T_NAME);
                        startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(M6DetailsActivity.this);
                        builder.setTitle(getString(R.string.im_offline_notification_alert_dialog)).setNegativeButton("取消", null);
                        builder.setPositiveButton(getString(R.string.text_right), new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reconnecting resets the ongoing id to "-1" and loads the login
                                // key into the app's socket web view.
                                myApp.setOngOingID("-1");
                                myApp.getSockeIOtWebView().loadUrl(myApp.getLoginKey());
                            }
                        });
                        builder.show();
                    }
                }

            }
        });
        /** 左上角返回箭头事件 */
        imageBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /** 商品详情收藏点击事件 */
        ButtonFaavoritesAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request sent follows the current isAdd; the UI only flips after the server
                // answers "1", so a failed call leaves the state unchanged.
                if (isAdd) {
                    delFaavoritesData(goods_id);//删除收藏

                } else {
                    addFaavoritesData(goods_id);//商品增加收藏

                }
            }
        });
        /** 商品详情分享点击事件 */
        ButtonShake.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // menuDialog is created in onCreate, so the show branch is the usual path; the
                // builder branch only runs if the field were null.
                if (menuDialog == null) {
                    menuDialog = new AlertDialog.Builder(M6DetailsActivity.this)
                            .setView(menuView)
                            .show();
                } else {
                    menuDialog.show();
                }
            }
        });

        /** 商品详情显示 H5详情 */
        textGoodsDetailsWeb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mobile_body is whatever the last details load stored, null if tapped before
                // loading finishes.
                Intent intent = new Intent(M6DetailsActivity.this, GoodsDetailsWebAcivity.class);
                //把 goods_id 与 H5 详情传出去
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("mobile_body", mobile_body);
                startActivity(intent);
            }
        });

        /** 加入购物车点击事件 */
        buttonAddShopCart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stock is checked before login, so an out-of-stock item shows the stock toast
                // even to a logged-out user.
                if (goods_kucun == 0) {
                    Toast.makeText(M6DetailsActivity.this, getString(R.string.text_insufficient_inventory), Toast.LENGTH_SHORT).show();

                } else {
                    // A login key counts as missing when it is null, empty or the literal string
                    // "null"; the user is sent to LoginActivity with a prompt.
                    if (myApp.getLoginKey() == null || myApp.getLoginKey().equals("") || myApp.getLoginKey().equals("null")) {
                        Intent intent = new Intent(M6DetailsActivity.this, LoginActivity.class);
                        startActivity(intent);

                        Toast.makeText(M6DetailsActivity.this, getString(R.string.not_login_prompt), Toast.LENGTH_SHORT).show();
                    } else {
                        shopAddCart(goods_id);//加入购物车
                    }


                }

            }
        });
        /** 立即购买 */
        buttonNowBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goods_kucun == 0) {
                    Toast.makeText(M6DetailsActivity.this,  getString(R.string.text_insufficient_inventory), Toast.LENGTH_SHORT).show();
                } else {
                    if (myApp.getLoginKey() == null || myApp.getLoginKey().equals("") || myApp.getLoginKey().equals("null")) {
                        Intent intent = new Intent(M6DetailsActivity.this, LoginActivity.class);
                        startActivity(intent);
                        Toast.makeText(M6DetailsActivity.this, getString(R.string.not_login_prompt), Toast.LENGTH_SHORT).show();
                    } else {
                        /**进入结算付款页面*/
                        Intent intent = new Intent();
                        // Only "1" leads to the virtual purchase flow; "2" and every other value
                        // open PayM6Activity.
                        if (buystep_flag.equals("1")) { //虚拟商品购买
                            intent.setClass(M6DetailsActivity.this, VirtualBuyStep1Activity.class);
                        } else if (buystep_flag.equals("2")) { //F码商品购买
                            intent.setClass(M6DetailsActivity.this, PayM6Activity.class);
                        } else {
                            intent.setClass(M6DetailsActivity.this, PayM6Activity.class);
                        }
                        // cart_id packs goods id and quantity with a bar, e.g. goods 100 with
                        // quantity 6 gives "100|6"; quantity is also sent on its own as
                        // goodscount.
                        intent.putExtra("cart_id", goods_id+"|"+nowGoodNum);
                        intent.putExtra("goodscount", nowGoodNum);
                        intent.putExtra("goods_id", goods_id);

                        intent.putExtra("cartFlag", "goodsDetailsFlag");
                        intent.putExtra("buystep_flag", buystep_flag);
                        startActivity(intent);
                    }

                }

            }
        });

        /** 商品数量加减计算 */
        if (GoodsNumberCount <= 1) {
            GoodsNumberCount = 1;
            buttonGoodsNumberMinus.setBackgroundResource(R.drawable.edit_product_num_des_no_enable);
        }
        //+号按钮
        buttonGoodsNumberADD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning while priceStr is null keeps totals from being computed before unit
                // prices exist.
                if (priceStr == null) {
                    return; //商品信息还没有加载
                }
                GoodsNumberCount += 1;
                //将库存值和按下+号的值进行判断，
                if(nowGoodNum+stepLength>goods_kucun){
                    Toast.makeText(M6DetailsActivity.this,"库存不足",Toast.LENGTH_SHORT).show();
                }else{
                    nowGoodNum = nowGoodNum + stepLength;
                    // The plus button is grayed once the quantity reaches or passes stock, e.g.
                    // step 5, stock 10, quantity 10.
                    if(nowGoodNum>=goods_kucun){
                        buttonGoodsNumberADD.setBackgroundResource(R.drawable.edit_product_num_add_no_enable); //'+'加按钮不可用

                    }
                    // Each accepted step adds one step's price to both totals, which are then
                    // re-rendered with two decimals along with the new quantity.
                    price = price+Double.valueOf(priceStr);//基本价格
                    vPrice =vPrice+Double.valueOf(vPriceStr);//会员价格
                    sumPriceText.setText(df.format(price));
                    vSumPriceText.setText(df.format(vPrice));
                    buyNumStepText.setText(String.valueOf(nowGoodNum));
                    buttonGoodsNumberMinus.setBackgroundResource(R.drawable.edit_product_num_des_normal); //'-'减按钮可用
                }
            }
        });

        //-号按钮操作
        buttonGoodsNumberMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One step is the floor: at nowGoodNum equal to stepLength the tap only shows a
                // toast and totals stay put.
                if (nowGoodNum == stepLength) {
                    /**商品最小数量为一个步长，toast显示提示信息*/
                    Toast.makeText(M6DetailsActivity.this, "不能为零", Toast.LENGTH_SHORT).show();
                } else {
                    // Removing a step subtracts one step's price from both totals, mirroring the
                    // plus handler.
                    nowGoodNum = nowGoodNum - stepLength;
                    price = price-Double.valueOf(priceStr);
                    vPrice =vPrice-Double.valueOf(vPriceStr);
                    sumPriceText.setText(df.format(price));
                    vSumPriceText.setText(df.format(vPrice));
                    buyNumStepText.setText(String.valueOf(nowGoodNum));
                }
                // After the update, reaching the one-step floor grays the minus button.
                if (nowGoodNum == stepLength) {
                    buttonGoodsNumberMinus.setBackgroundResource(R.drawable.edit_product_num_des_no_enable); //'-'减按钮不可用
                } else {
                    buttonGoodsNumberADD.setBackgroundResource(R.drawable.edit_product_num_add_no_enable); //'+'加按钮不可用
                }


                // Runs after either branch, so every minus tap leaves the plus button shown as
                // enabled since the quantity did not grow.
                buttonGoodsNumberADD.setBackgroundResource(R.drawable.edit_product_num_add_normal);

            }
        });


    }


    //获取微信请求的 transaction
    private String getTransaction() {
        // Builds a GetMessageFromWX request from the launch extras stored in bundle and returns
        // its transaction field.
        final GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
        return req.transaction;
    }

    //构建微信请求的 transaction
    private String buildTransaction(final String type) {

        // Returns the current millisecond clock as a string, so calls made in different
        // milliseconds get different values.
        return "" + System.currentTimeMillis();

    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream does not change the array already copied out by
            // toByteArray.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 商品详情加入购物车
     */
    public void shopAddCart(String goods_id) {
        // Posts goods id, login key and nowGoodNum as quantity, so the cart receives whole steps.
        // A body of "1" means success and shows a dialog; other bodies are parsed for an "error"
        // message.
        String url = "https://m.shop.example/mobile/index.php?act=member_cart&op=cart_add";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goods_id", goods_id);//商品ID
        map.put("key", myApp.getLoginKey());
        map.put("quantity", String.valueOf(nowGoodNum)); //加入购物车的数量
        Log.e("nowGoodNum ==>>>>> ", nowGoodNum + "");

        RemoteDataHandler.asyncPost(url, map, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // Any HTTP code other than 200 shows the generic load-failure toast and skips
                // response parsing.
                if (data.getCode() == 200) {
                    String jsonData = data.getJson();

                    if (jsonData.equals("1")) {
                        try {
                            new AlertDialog.Builder(M6DetailsActivity.this)
                                    //标题
                                    .setTitle(R.string.text_make_prompt)
                                    //内容
                                    .setMessage("添加菜篮子成功")
                                    //继续购物按钮
                                    .setNegativeButton(R.string.text_to_continue_shopping, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    //去菜篮子按钮
                                    .setPositiveButton("去菜篮子", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //打开菜篮子页面（非M6商品打开购物车）
                                            Intent intent = new Intent(M6DetailsActivity.this, "1".equals(is_m6) ? M6CartActivity.class : NewCartActivity.class);
                                            startActivity(intent);
                                        }
                                    }).create().show();
                        } catch (Exception ex) {
                        }
                    }

                    // Runs for every 200 response: the success body "1" is not a JSON object, so
                    // the constructor throws and no toast appears; an object lacking "error" also
                    // throws at getString.
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String msg = jsonObject.getString("error");
                        if (msg != null) {
                            Toast.makeText(M6DetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {


                        e.printStackTrace();

                    }

                } else {
                    Toast.makeText(M6DetailsActivity.this, getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取分享菜单的适配器，目前返回 null
     */
    private SimpleAdapter getMenuAdapter(
            String[] menuNameArray, int[] imageResourceArray) {
        return null;
    }


    /**
     * Asks whether this product is already a favorite for the logged-in key and sets the icon,
     * label and isAdd. HttpHelper.isDebug picks the debug host instead of the normal one.
     */
    public void getFavoriteslist(String goods_id) {
        MyHttp<String> http = new MyHttp<String>();
        String url;
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php?act=member_favorites&op=favorites_good";

        } else {
            url = "http://m.shop.example/mobile/index.php?act=member_favorites&op=favorites_good";
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("key", myApp.getLoginKey());
        params.addBodyParameter("goods_id", goods_id);

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {


            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String srt = responseInfo.result;
                Log.d("asdf", srt);
                Gson gson = new Gson();
                try {
                    // Any failure while parsing or reading the list, such as an empty list or a
                    // missing datas object, lands in the catch and shows the not-favorited state.
                    FavoritesListBeen favoritesListBeen = gson.fromJson(srt, FavoritesListBeen.class);
                    // A null first entry means not favorited; any non-null entry marks the product
                    // as favorited.
                    if (favoritesListBeen.datas.favorites_good.get(0) == null) {

                        isAdd = false;
                        Faavorites_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_));
                        Faavorites_text.setText("收藏");
                    } else {
                        isAdd = true;

                        Faavorites_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_1));
                        Faavorites_text.setText("已收藏");
                    }
                } catch (Exception e) {
                    isAdd = false;
                    Faavorites_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_));
                    Faavorites_text.setText("收藏");
                }

            }

            // A failed request leaves isAdd and the icon as they were.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }


    /**
     * 收藏
     */
    public void addFaavoritesData(String goods_id) {
        // Adds the current product to favorites; only a "1" body changes the icon, label and
        // isAdd, and other bodies are checked for an "error" message to toast.
        String url = "http://m.shop.example:80/mobile/index.php?act=member_favorites&op=favorites_add";

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goods_id", goods_id);//商品ID
        map.put("key", myApp.getLoginKey());

        RemoteDataHandler.asyncPost(url, map, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String jsonData = data.getJson();
                    Log.d("json", jsonData);
                    if (jsonData.equals("1")) {
                        Toast.makeText(M6DetailsActivity.this, R.string.text_collection_prompt, Toast.LENGTH_SHORT).show();
                        //  已收藏
                        Faavorites_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_1));
                        Faavorites_text.setText("已收藏");
                        isAdd = true;
                    }


                    // Parsing runs after the success branch too; "1" is not a JSON object, so the
                    // constructor throws and the success toast is not followed by another.
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String msg = jsonObject.getString("error");
                        if (msg != null) {
                            Toast.makeText(M6DetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {


                        e.printStackTrace();

                    }


                } else {
                    Toast.makeText(M6DetailsActivity.this, R.string.datas_loading_fail_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 删除收藏
     */
    public void delFaavoritesData(String goods_id) {
        // Removes the favorite; on "1" the icon and label return to the not-favorited state and
        // isAdd becomes false.
        String url = "http://m.shop.example:80/mobile/index.php?act=member_favorites&op=favorites_del";


        HashMap<String, String> map = new HashMap<String, String>();
        // The request field is named fav_id and carries the goods id as its value.
        map.put("fav_id", goods_id);//商品ID
        map.put("key", myApp.getLoginKey());

        RemoteDataHandler.asyncPost(url, map, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String jsonData = data.getJson();
                    if (jsonData.equals("1")) {
                        //取消收藏
                        Toast.makeText(M6DetailsActivity.this,R.string.text_del_collection_prompt, Toast.LENGTH_SHORT).show();
                        Faavorites_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_));
                        Faavorites_text.setText("收藏");
                        isAdd = false;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String msg = jsonObject.getString("error");
                        if (msg != null) {
                            Toast.makeText(M6DetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {


                        e.printStackTrace();

                    }


                } else {
                    Toast.makeText(M6DetailsActivity.this, R.string.datas_loading_fail_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /***************************************商品的相关信息至服务器获取*********************************************************/

    /**
     * 加载商品信息数据
     */
    public void loadingGoodsDetailsData(String goods_id) {
        // Loads the full product record and rebuilds the page from it. It is called from onCreate
        // and again after a spec result, so every view it fills is cleared or overwritten first.
        // The debug flag swaps the host.
        String url = "http://m.shop.example/mobile/index.php?act=goods&op=goods_detail&goods_id=" + goods_id;
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php?act=goods&op=goods_detail&goods_id=" + goods_id;
        }
        RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    try {
                        final String json = data.getJson();
                        Log.d("json", json);
                        JSONObject obj = new JSONObject(json);

                        try {
                            // Probes whether goods_info holds a spec_name object; if it is absent
                            // or not an object the JSONException hides the spec-choice row.
                            obj.getJSONObject("goods_info").getJSONObject("spec_name");
                            textSpecChoiceLayout.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            //没有规格时隐藏规格选择
                            textSpecChoiceLayout.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                        // Opens spec selection with the raw JSON and request code 1;
                        // onActivityResult reloads when it comes back with result code 1.
                        textSpecChoice.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(M6DetailsActivity.this, SpecChoiceActivity.class);  //规格选择页面跳转
                                intent.putExtra("goods_id", goods_id);
                                intent.putExtra("json", json);
                                startActivityForResult(intent, 1);
                            }
                        });


                        // Each getString throws JSONException when its key is missing, which skips
                        // the rest of setup and goes to the outer catch; the page still scrolls to
                        // top.
                        String array = obj.getString("goods_info");
                        String goods_image = obj.getString("goods_image");
                        String mansong_info = obj.getString("mansong_info"); //满送

                        String goods_commend_list = obj.getString("goods_commend_list"); //推荐商品列表

                        String spec_list = obj.getString("spec_list");

                        String store_info = obj.getString("store_info");
                        String gift_array = obj.getString("gift_array");//赠品

                        /** 即时通讯变量处理赋值 */
                        IMStoreInFoDetails imStoreInFoDetails = IMStoreInFoDetails.newInstanceList(store_info);
                        IM_T_ID = imStoreInFoDetails.getMember_id();
                        IM_T_NAME = imStoreInFoDetails.getMember_name();

                        GoodsDetails goodsdetails = GoodsDetails.newInstanceList(array);

                        /*********************************基础数据赋值**********************************/
                        simplePriceStrText.setText(goodsdetails.getShow_m6_user_price_str());//得到的单价格是字符串
                        vkPriceStrText.setText(goodsdetails.getShow_m6_vuser_price_str());

                        buyNumStepText.setText(goodsdetails.getUnit());
                        unitInBuyNumText.setText(goodsdetails.getUnits());
                        priceStr = goodsdetails.getOrdinaryprice();
                        vPriceStr = goodsdetails.getV_price();
                        // Totals start at one step's price, matching the initial quantity of one
                        // step set just below.
                        price = Double.parseDouble(priceStr);
                        vPrice = Double.parseDouble(vPriceStr);
                        sumPriceText.setText(priceStr);
                        vSumPriceText.setText(vPriceStr);

                        // Both fields start from the same unit value, e.g. unit "3" gives quantity
                        // 3, minus floor 3 and a plus step of 3.
                        stepLength = Integer.parseInt(goodsdetails.getUnit());//步长赋值
                        nowGoodNum = Integer.parseInt(goodsdetails.getUnit());
                        /*********************************基础数据赋值**********************************/

                        textGoodsDetailsName.setText(goodsdetails.getGoods_name());
                        is_m6 = goodsdetails.getIs_m6();


                        textGoodsDetailsStorage.setText(getString(R.string.text_storage, goodsdetails.getGoods_storage()));
                        // A null storage value becomes 0, which disables cart and buy-now through
                        // their stock checks.
                        goods_kucun = goodsdetails.getGoods_storage() == null ? 0 : Integer.parseInt(goodsdetails.getGoods_storage()); //商品的库存
                        mobile_body = goodsdetails.getMobile_body(); //产品H5详情
                        // goods_image is a comma-separated URL list; the first entry is kept as
                        // imgurl for sharing and each entry gets its own ImageView loaded by
                        // MyBackAsynaTask.
                        String[] image_url = goods_image.split(",");

                        // Label starts at page one before any swipe, e.g. three URLs give "1 /3".
                        textGoodsPicNum.setText("1 /" + image_url.length);

                        ViewArrayList.clear();
                        for (int i = 0; i < image_url.length; i++) {
                            String url = image_url[i];
                            if(i==0){
                                imgurl = url;
                            }
                            ImageView imageView = new ImageView(M6DetailsActivity.this);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            MyBackAsynaTask mTask = new MyBackAsynaTask(url, imageView, M6DetailsActivity.this);

                            mTask.execute(new String[i]);


                            ViewArrayList.add(imageView);
                        }
                        // Detaching and reattaching the adapter makes the pager rebuild its pages
                        // from the new list instead of reusing views from a previous load.
                        viewPager.setAdapter(null);
                        pagerAdapter.setArrayList(ViewArrayList); //滚动图片
                        viewPager.setAdapter(pagerAdapter);
                        pagerAdapter.notifyDataSetChanged();

                        // Records the product in browsing history together with its image list.
                        HistoryBrowse.historyBrowseSava(goodsdetails, goods_image); //保存浏览记录

                        /** 商品名称 */
                        textContent = goodsdetails.getGoods_name() == null ? "test.shop.example1" : goodsdetails.getGoods_name(); //例如：标题
                        /** 商品URL */
                        goods_url = goodsdetails.getGoods_url() == null ? "m.shop.example" : goodsdetails.getGoods_url();
                        // goods_url falls back to a default host when the server value is null
                        // (line above) or empty (this line).
                        goods_url = "".equals(goodsdetails.getGoods_url()) ? "m.shop.example" : goods_url;

                        /**分享按钮*/
                        title_max_layout = (RelativeLayout) findViewById(R.id.title_max_layout);
                        // On reload the earlier share icon is removed before a new one is added,
                        // keeping a single icon in the title bar.
                        if (share != null) {
                            title_max_layout.removeView(share);
                        }
                        share = new ImageView(M6DetailsActivity.this);
                        share.setImageDrawable(getResources().getDrawable(R.drawable.share));
                        // Icon size is 30 dp converted to pixels for the current screen density.
                        share.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(M6DetailsActivity.this, 30), DisplayUtil.dip2px(M6DetailsActivity.this, 30)));
                        title_max_layout.addView(share);


                        // init runs only while umshare is still null, so only the first load in
                        // this instance supplies the share title, link and image.
                        if (umshare == null) {
                            umshare = UMShare.getUmShare();
                            umshare.init(M6DetailsActivity.this, String.valueOf(textGoodsDetailsName.getText()), goods_url, imgurl);
                        }

                        // The whole title bar, not just the icon, opens the share panel.
                        title_max_layout.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                umshare.openShare(M6DetailsActivity.this, false);
                            }
                        });


                        if (goods_image.split(",").length >= 0) {
                            // pic_url is the first image URL and is what the share-menu image
                            // downloads use.
                            pic_url = goods_image.split(",")[0];
                        }

                        // Group-buy products cannot be added to the cart, only bought directly.
                        if (goodsdetails.getPromotion_type().equals("groupbuy")) {
                            buttonAddShopCart.setVisibility(View.GONE);
                        }
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        // Virtual goods switch buy-now to the virtual flow, hide add-to-cart and
                        // show validity and refund rows.
                        if (goodsdetails.getIs_virtual().equals("1")) {
                            buystep_flag = "1";
                            buttonAddShopCart.setVisibility(View.GONE);
                            linearlayoutCustomView.setVisibility(View.VISIBLE);
                            linearlayoutVirtualInvalidRefundtinyView.setVisibility(View.VISIBLE);
                            // virtual_indate is in seconds, so it is multiplied by 1000 for Date
                            // and shown as year-month-day.
                            textGoodsDetailsVirtualIndate.setText(getString(R.string.text_virtualindate) + formatter.format(new Date(Long.parseLong(goodsdetails.getVirtual_indate()) * 1000)).toString());
                            // Refund row reads supported only when the refund flag is exactly "1".
                            if (goodsdetails.getVirtual_invalid_refundtiny().equals("1")) {
                                textGoodsDetailsVirtualInvalidRefundtiny.setText(getString(R.string.text_support));
                            } else {
                                textGoodsDetailsVirtualInvalidRefundtiny.setText(getString(R.string.text_not_support));
                            }
                        }

                        // Appointment and presale goods also hide add-to-cart and show their date,
                        // converted from seconds the same way.
                        if (goodsdetails.getIs_appoint().equals("1")) {
                            buttonAddShopCart.setVisibility(View.GONE);
                            linearlayoutAppointSatedateView.setVisibility(View.VISIBLE);
                            textGoodsDetailsAppointSatedate.setText(formatter.format(new Date(Long.parseLong(goodsdetails.getAppoint_satedate()) * 1000)));
                        }

                        if (goodsdetails.getIs_presell().equals("1")) {
                            buttonAddShopCart.setVisibility(View.GONE);
                            linearlayoutPresellDeliverdateView.setVisibility(View.VISIBLE);
                            textGoodsDetailsPresellDeliverdate.setText(formatter.format(new Date(Long.parseLong(goodsdetails.getPresell_deliverdate()) * 1000)));
                        }
                        // Checked after the virtual check, so a product flagged both virtual and
                        // F-code ends with buystep_flag "2".
                        if (goodsdetails.getIs_fcode().equals("1")) {
                            buystep_flag = "2";
                            buttonAddShopCart.setVisibility(View.GONE);

                        }

                        //商品现在的价格
                        if (goodsdetails.getPromotion_price() != null && !goodsdetails.getPromotion_price().equals("") && !goodsdetails.getPromotion_price().equals("null")) {
                            textGoodsDetailsPrice.setText(goodsdetails.getShow_m6_vuser_price_str());
                        }


                        if (goodsdetails.getGoods_marketprice() != null && goodsdetails.getPromotion_price() != null && !goodsdetails.getPromotion_price().equals("") && !goodsdetails.getPromotion_price().equals("null")) {
                            textGoodsDetailsMarketPrice.setText(goodsdetails.getShow_m6_user_price_str());
                        }  //显示市场价
                        // An empty, "[]" or "null" mansong_info leaves the promotion block hidden;
                        // otherwise its rules JSON is parsed into the rules list.
                        if (mansong_info.equals("") || mansong_info.equals("[]") || mansong_info.equals("null") || mansong_info == null) {


                        } else {
                            linearlayoutManSong.setVisibility(View.VISIBLE);  /** 优惠活动布局 */
                            ManSongInFo manSongInFo = ManSongInFo.newInstanceList(mansong_info);
                            String Rules = manSongInFo.getRules();

                            ArrayList<ManSongRules> mRules = ManSongRules.newInstanceList(Rules);

                            manSongRulesAdapter.setmRules(mRules);
                            manSongRulesAdapter.notifyDataSetChanged();

                        }

                        //商品赠品显示
                        if (gift_array.equals("") || gift_array.equals("[]") || gift_array.equals("null") || gift_array == null) {


                        } else {
                            linearlayoutGiftArray.setVisibility(View.VISIBLE);
                            ArrayList<GiftArrayList> giftArrayLists = GiftArrayList.newInstanceList(gift_array);
                            giftarrayAdapter.setDatasList(giftArrayLists);
                            giftarrayAdapter.notifyDataSetChanged();
                            textZengPin.setVisibility(View.VISIBLE);
                        }
                        // Only one badge is shown, chosen in this order: group buy, limited-time,
                        // appointment, F-code, presale, virtual, otherwise none.
                        if (goodsdetails.getPromotion_type().equals("groupbuy")) {
                            textGoodsType.setText(getString(R.string.text_groupbuy));
                            textGoodsType.setVisibility(View.VISIBLE);
                            textGoodsType.setBackgroundResource(R.color.text_tuangou);
                        } else if (goodsdetails.getPromotion_type().equals("xianshi")) {
                            textGoodsType.setText(getString(R.string.text_xianshi));
                            textGoodsType.setVisibility(View.VISIBLE);
                            textGoodsType.setBackgroundResource(R.color.text_xianshi);
                        } else if (goodsdetails.getIs_appoint().equals("1")) {
                            textGoodsType.setText(getString(R.string.text_appoint));
                            textGoodsType.setVisibility(View.VISIBLE);
                            textGoodsType.setBackgroundResource(R.color.text_yuyue);
                        } else if (goodsdetails.getIs_fcode().equals("1")) {
                            textGoodsType.setText(getString(R.string.text_fcode));
                            textGoodsType.setVisibility(View.VISIBLE);
                            textGoodsType.setBackgroundResource(R.color.text_Fcode);
                        } else if (goodsdetails.getIs_presell().equals("1")) {
                            textGoodsType.setText(getString(R.string.text_presell));
                            textGoodsType.setVisibility(View.VISIBLE);
                            textGoodsType.setBackgroundResource(R.color.text_yushou);
                        } else if (goodsdetails.getIs_virtual().equals("1")) {
                            textGoodsType.setText(getString(R.string.text_virtual));
                            textGoodsType.setVisibility(View.VISIBLE);
                            textGoodsType.setBackgroundResource(R.color.text_xuni);
                        } else {
                            textGoodsType.setVisibility(View.GONE);
                        }

                        /** 猜他喜欢的布局 */
                        ArrayList<CommendList> commendLists = CommendList.newInstanceList(goods_commend_list);
                        commendAdapter.setCommendLists(commendLists);//把猜他喜欢的数据赋值到布局
                        commendAdapter.notifyDataSetChanged();


                        /*********************************规格信息与处理******************************/

                        JSONObject jsonObjName;

                        // spec_name, spec_value and goods_spec become JSON objects; absent or
                        // "null" values give empty objects, so the spec loop does nothing.
                        if (goodsdetails.getSpec_name() != null && !goodsdetails.getSpec_name().equals("null")) {
                            jsonObjName = new JSONObject(goodsdetails.getSpec_name());  //规格名称
                        } else {
                            jsonObjName = new JSONObject();
                        }
                        JSONObject  jsonObjValue;
                        if (goodsdetails.getSpec_value() != null && !goodsdetails.getSpec_name().equals("null")) {
                            jsonObjValue = new JSONObject(goodsdetails.getSpec_value());
                        } else {
                            jsonObjValue = new JSONObject();
                        }

                        JSONObject jsonGoodsSpec;
                        if (goodsdetails.getGoods_spec() != null && !goodsdetails.getSpec_name().equals("null")) {
                            jsonGoodsSpec = new JSONObject(goodsdetails.getGoods_spec());
                        } else {
                            jsonGoodsSpec = new JSONObject();
                        }


                        // Old spec rows are removed so a reload does not stack a second set.
                        linearLayoutSpecView.removeAllViews();
                        Iterator<?> itName = jsonObjName.keys(); //规格名称的动态展示
                        Iterator<?> itGoodsSpec = jsonGoodsSpec.keys();
                        // Holds, per spec name, the value id of the product being shown; a tap
                        // swaps one slot to form the target combination.
                        final int[] oldspec = new int[jsonObjName.length()];//旧规格的数组

                        String specID;
                        String specName;
                        JSONObject jsonObj; //规格名称的子值
                        String specValueName;


                        ArrayList<String> querySpecList = new ArrayList<String>();

                        int count = 0;


                        // For each spec name, its values from spec_value become Spec items, and a
                        // row with a title and a grid of those values is inflated.
                        while (itName.hasNext()) {
                            ArrayList<Spec> list = new ArrayList<Spec>();

                            specID = itName.next().toString();//商品规格的ID
                            specName = jsonObjName.getString(specID); //商品规格名称

                            specValueName = jsonObjValue.getString(specID);


                            jsonObj = new JSONObject(specValueName);

                            Iterator<?> iterator = jsonObj.keys();


                            while (iterator.hasNext()) { //逐个添加该规格的值
                                String innerSpecId = iterator.next().toString();
                                String innerSpecName = jsonObj.getString(innerSpecId);
                                Spec spec = new Spec();
                                spec.setSpecID(innerSpecId);
                                spec.setSpecName(innerSpecName);
                                list.add(spec); //对象添加到集合中

                            }

                            View specView = LayoutInflater.from(M6DetailsActivity.this).inflate(R.layout.goods_details_spec_view, null);
                            TextView textSpecName = (TextView) specView.findViewById(R.id.textSpecName);
                            final MyGridView gridViewSpec = (MyGridView) specView.findViewById(R.id.gridViewSpec);

                            SpecGridViewAdapter adapter = new SpecGridViewAdapter(M6DetailsActivity.this);
                            textSpecName.setText(specName);

                            /********************商品选择默认的开始********************/

                            String GoodsSpecID = itGoodsSpec.next().toString();
                            String GoodsSpecName = jsonGoodsSpec.getString(GoodsSpecID);
                            oldspec[count] = Integer.parseInt(GoodsSpecID);
                            // Copies count into a final local so each row's listener knows which
                            // slot of oldspec it replaces.
                            final int specIndex = count; //这一规格在旧规格数组中的位置
                            count++;
                            querySpecList.add(GoodsSpecName);
                            // Every adapter gets the same querySpecList instance, so after the
                            // loop each one sees the names of all current values.
                            adapter.setQuerySpecList(querySpecList); //旧规格选择的规格显示名称

                            adapter.setListSpec(list);
                            gridViewSpec.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            linearLayoutSpecView.addView(specView);


                            gridViewSpec.setOnItemClickListener(new OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    String valueKey = "";
                                    Spec spec = (Spec) gridViewSpec.getItemAtPosition(position);
                                    // The clone keeps oldspec intact for later taps; only this
                                    // spec's slot gets the tapped value id.
                                    int[] newspec = oldspec.clone(); //选中的规格代替这一规格的旧值
                                    newspec[specIndex] = Integer.parseInt(spec.getSpecID());
                                    // Tapping the value already in effect does nothing.
                                    if (newspec[specIndex] == oldspec[specIndex]) {
                                        return; //仍是当前商品
                                    }
                                    // Sorting makes the key independent of spec order, e.g.
                                    // oldspec [40, 12] with 35 tapped in slot 1 gives [35, 40] and
                                    // key "35|40".
                                    Arrays.sort(newspec);//排序数组
                                    for (int i = 0; i < newspec.length; i++) {
                                        valueKey += newspec[i] + "|";
                                    }
                                    String trimmedValueKey = valueKey.substring(0, valueKey.length() - 1);//去掉最后一个"|"
                                    try {
                                        JSONObject specListJson = new JSONObject(spec_list); //详细的商品信息
                                        Iterator<?> specListKeys = specListJson.keys();

                                        // The key is compared with every spec_list key; a match
                                        // opens that combination's goods id in a new page and
                                        // finishes this one, and no match leaves the page as is.
                                        while (specListKeys.hasNext()) {
                                            String specKey = specListKeys.next().toString();
                                            if (specKey.equals(trimmedValueKey)) {
                                                Intent intent = new Intent(M6DetailsActivity.this, M6DetailsActivity.class);
                                                intent.putExtra("goods_id", specListJson.getString(specKey)); //传过去亲求的数据
                                                startActivity(intent);
                                                finish();
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                        }
                        /********************商品选择默认的结束********************/
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    /** 滚动到顶部 */
                    SView.smoothScrollTo(0, 0);
                } else {
                    Toast.makeText(M6DetailsActivity.this, getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();

                }
            }
        });

    }


    /*****************************商品的相关信息至服务器获取*********************************************************/


    /**
     * 页面回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Share results are passed to UMShareAPI on every result, before the spec check.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);//分享组件需要在 onActivityResult() 中回调
        // A spec result (request 1, result 1) reloads details and favorite status for the returned
        // goods id; quantity, totals and step are reset by the reload itself.
        if (requestCode == 1 && resultCode == 1) { //更新规格
            goods_id = data.getStringExtra("goods_id");
            loadingGoodsDetailsData(goods_id);

            getFavoriteslist(goods_id); //商品收藏活动

            // Resets the separate counter to 1 and shows both quantity buttons enabled until the
            // reload reapplies its own values.
            GoodsNumberCount = 1;
            textGoodsNumberValues.setText("" + GoodsNumberCount);
            buttonGoodsNumberADD.setBackgroundResource(R.drawable.edit_product_num_add_normal);
            buttonGoodsNumberMinus.setBackgroundResource(R.drawable.edit_product_num_des_normal);

        }
    }

}
