/*
 * Shows nearby activities on a map. An asynchronous request loads the activity list, and only when
 * it succeeds are location tracking and the markers set up, so the location client stays null
 * until then. Each marker gets an icon chosen by the item's type code and carries the item in a
 * Bundle. Tapping a marker opens an info window whose click opens the item's web page, and tapping
 * the map hides it. Location fixes are written into shared latitude and longitude fields that the
 * locate button and the my-location info window read. onStart and onStop start and stop the
 * client, and isStopped keeps a load that finishes late from starting it while the screen is
 * stopped.
 */
package com.calverex.android.geecloud.acticity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calverex.android.R;
import com.calverex.android.geecloud.Bean.ActivityBean;
import com.calverex.android.geecloud.Bean.Data;
import com.calverex.android.geecloud.Util.TitleUtil;
import com.calverex.android.geecloud.Util.utilNet.UtilGcNet;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ActivityNearActivity extends BaseActivity {

    private BaiduMap mBaiduMap;
    private MapView mMapView = null;
    // 定位相关
    private LocationClient mLocationClient;
    /**
     * Registered on the location client in initLocation; every fix it receives updates the map and
     * the stored coordinates.
     */
    private MyLocationListeners myLocationListeners;
    // 自定义定位图标
    private BitmapDescriptor mIconLocation;
    /**
     * Shared icon that addOverlays reassigns per item; an item whose type is not "1", "2" or "3"
     * keeps the icon of the item before it, or the default set in initMaker.
     */
    private BitmapDescriptor mMarker;
    /**
     * Latest fix, written by the listener; both stay 0.0 until the first fix arrives, so the
     * locate button animates to 0,0 before then.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Cleared after the first fix so that only that fix recenters the map; later fixes only move
     * the location dot.
     */
    private boolean isFirstIn = true;
    /**
     * Set in onStop and cleared in onStart; initLocation reads it so that a list arriving while
     * the screen is stopped does not start the client.
     */
    private boolean isStopped = false;
    /**
     * Overwritten both by addOverlays for each item and by each marker click, so it only holds the
     * type last looked at.
     */
    private String type = null;

    private Context context;
    private ImageView mIvGoMy;
    private ProgressBar mLoadingPB;
    /**
     * Null until TaskActivityList succeeds; addOverlays iterates it, so markers can only be built
     * after that.
     */
    private List<Data> mActivityList;
    /**
     * URL prefix; the clicked item's id is appended to form the page opened in WebActivity.
     */
    private static final String ACTIVITY_URL = "http://203.0.113.10/calveRex/Wap/index.php?c=Activity&a=jk_detail&id=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK must be initialized before setContentView inflates the layout containing the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_activity_near);

        // 初始化标题栏
        TitleUtil.initTitle(this, false, true, "志愿地图", null, null,
                -1);

        // initView sets mBaiduMap, so it must run before the listeners below are attached to it.
        initView();

        // Runs asynchronously; markers and location tracking start only in its onPostExecute.
        getActivityList();

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map space dismisses any open marker or my-location info window.
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps unhandled by this screen.
                return false;
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // 获得marker中的数据
                Data data = (Data) marker.getExtraInfo().getSerializable("data");
                // The item comes from the Bundle stored under the key "data" in addOverlays; its
                // type picks the left-side background below.
                type = data.getType();

                LatLng pt = marker.getPosition();
                // The inflated view is rendered to a bitmap by fromView, so the whole window
                // responds to one click listener rather than to its child views.
                View infoWindow = getLayoutInflater().inflate(R.layout.marker_style_my2, null);

                TextView mTvName = (TextView) infoWindow.findViewById(R.id.tv_name);
                mTvName.setText(data.getName());
                TextView mTvAddress = (TextView) infoWindow.findViewById(R.id.tv_address);
                mTvAddress.setText(data.getAddress());

                ImageView mIvLeft = (ImageView) infoWindow.findViewById(R.id.iv_left);
                // A type other than "1", "2" or "3" leaves the layout's own background in place.
                if (type.equals("1")) {
                    mIvLeft.setBackgroundResource(R.drawable.img_zhongchou_bg_left);
                }
                if (type.equals("2")) {
                    mIvLeft.setBackgroundResource(R.drawable.img_juankuan_bg_left);
                }
                if (type.equals("3")) {
                    mIvLeft.setBackgroundResource(R.drawable.img_gongyi_bg_left);
                }

                BitmapDescriptor mMarkerStyle = BitmapDescriptorFactory.fromView(infoWindow);

                InfoWindow mInfoWindow = new InfoWindow(mMarkerStyle, pt, -47,
                        new InfoWindow.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick() {

                                // Opens the item's page, for example an id of 12 yields the prefix
                                // followed by 12.
                                WebActivity.actionStart(ActivityNearActivity.this, ACTIVITY_URL + data.getId());
                            }
                        });
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the marker click as handled.
                return true;
            }
        });
    }

    /**
     * Sets a default icon, then builds the markers; addOverlays replaces the icon for each known
     * type.
     */
    private void initMaker() {
        mMarker = BitmapDescriptorFactory.fromResource(R.drawable.img_location_gongyi);
        addOverlays();
    }

    private void addOverlays() {

        // Clearing first means each call leaves exactly one marker per list item instead of
        // stacking new markers on old ones.
        mBaiduMap.clear();
        // 区分数据类型， 1-众筹 ，2-捐款，3-公益，设置不同的标记
        List<Data> dataList = mActivityList;
        // One marker per activity, placed at the item's lat and lon.
        for (Data data : dataList) {

            type = data.getType();
            if (type.equals("1")) {
                mMarker = BitmapDescriptorFactory.fromResource(R.drawable.img_location_zhongchou);
            }
            if (type.equals("2")) {
                mMarker = BitmapDescriptorFactory.fromResource(R.drawable.img_location_juankuan);
            }
            if (type.equals("3")) {
                mMarker = BitmapDescriptorFactory.fromResource(R.drawable.img_location_gongyi);
            }

            // 设置位置坐标
            LatLng latLng = new LatLng(data.getLat(),
                    data.getLon());

            // 标记构造
            OverlayOptions options = new MarkerOptions()
                    .position(latLng) // 设置位置
                    .icon(mMarker) // 设置图标样式
                    .zIndex(5); // 设置Index

            // 单独将标记添加到地图上
            Marker marker = (Marker) mBaiduMap.addOverlay(options);

            /**
             * 通过Bundle携带数据给Marker
             */
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            // The Bundle lets the marker click listener get the whole item back without searching
            // the list.
            marker.setExtraInfo(bundle);

        }
    }

    private void initLocation() {
        // The client is created only here, after the list has loaded, which is why onStart and
        // onStop check it for null.
        mLocationClient = new LocationClient(this);
        myLocationListeners = new MyLocationListeners();
        mLocationClient.registerLocationListener(myLocationListeners);

        mBaiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {
            @Override
            public boolean onMyLocationClick() {
                // Tapping the location dot shows the my-location info window.
                toastUserLocation();
                return true;
            }
        });

        LocationClientOption LCOption = new LocationClientOption();
        // bd09ll coordinates match the map's own coordinate system, so fixes can be passed to it
        // unchanged.
        LCOption.setCoorType("bd09ll");
        LCOption.setIsNeedAddress(true);
        LCOption.setOpenGps(true);
        // Requests a fix every 1000 ms, so the stored position and the location dot refresh about
        // once a second while the client runs.
        LCOption.setScanSpan(1000);
        mLocationClient.setLocOption(LCOption);

        // 初始化定位图片
        mIconLocation = BitmapDescriptorFactory.fromResource(R.drawable.my);

        //初始化自己位置
        mBaiduMap.setMyLocationEnabled(true);
        // Prevents a second start if the client is already running, and waits for onStart if the
        // screen is stopped.
        if (!isStopped && !mLocationClient.isStarted()) {
            // Client start happens here only on the first load; later restarts happen in onStart.
            mLocationClient.start();
        }
    }

    private void initView() {

        context = this;
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Zooms in by 6 levels relative to the map's starting zoom.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomBy(6.0f);
        mBaiduMap.setMapStatus(msu);

        // 定位图标
        mIvGoMy = (ImageView) findViewById(R.id.iv_go_my);
        mIvGoMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The locate button recenters on the stored fix.
                setUserPosition();
            }
        });

        // 加载动画
        mLoadingPB = (ProgressBar) findViewById(R.id.loadingBar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;
        // Skipped when the list has not loaded yet, since initLocation will start the client then.
        if (mLocationClient != null) {
            mBaiduMap.setMyLocationEnabled(true);
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView has to be given each lifecycle call of its activity.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        // Turning the layer off while stopped, and back on in onStart, keeps it in step with the
        // client.
        mBaiduMap.setMyLocationEnabled(false);
        // 定位在活动列表加载完成后才初始化
        if (mLocationClient != null) {
            // The client is null if the list never loaded.
            mLocationClient.stop();
        }
    }

    private void setUserPosition() {

        // Uses the last stored fix, which is 0,0 before the first one.
        LatLng mLatLng = new LatLng(mLatitude, mLongitude);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(mLatLng);
        mBaiduMap.animateMapStatus(msu);

    }

    private void toastUserLocation() {

        LatLng pt = new LatLng(mLatitude, mLongitude);

        // This layout is shown at the user's position; clicking it shows a short toast.
        View infoWindow = getLayoutInflater().inflate(R.layout.marker_style_my, null);
        BitmapDescriptor mMarkerStyle = BitmapDescriptorFactory.fromView(infoWindow);

        InfoWindow mInfoWindow = new InfoWindow(mMarkerStyle, pt, -47,
                new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {

                        Toast.makeText(context, "我的位置", Toast.LENGTH_SHORT).show();
                    }
                });
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 获得活动列表
     *
     */
    private void getActivityList() {
        // Each call starts a new task, and each success rebuilds location setup and markers.
        new TaskActivityList().execute();
    }

    /**
     * Returns the whole JSON text when result is 1, otherwise null.
     */
    public class TaskActivityList extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            String result = null;

            try {

                // Posts with no parameters and no image; only a response whose result is 1 is
                // passed on as text.
                JSONObject resp = UtilGcNet.doPost("Crowdfunding", "getActivityList", null, null, false);

                if (resp != null && 1 == resp.getInt("result")) {
                    result = resp.toString();
                } else {
                    result = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String res) {

            if (res != null) {

                // 解析JSON
                Gson gson = new Gson();
                // A TypeToken gives Gson the full type for parsing the whole response into
                // ActivityBean.
                Type type = new TypeToken<ActivityBean>() {
                }.getType();
                ActivityBean activityModel = gson.fromJson(res, type);

                mActivityList = activityModel.getData();
                // Location setup comes first, then initMaker clears the map and adds the markers.
                initLocation();
                initMaker();
            } else {
                // A null result means no network response, a result other than 1, or an exception.
                toast("worry");
            }
        }
    }

    /**
     * 定位监听
     */
    private class MyLocationListeners implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //设置定位数据
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            // Moves the location dot to the new fix.
            mBaiduMap.setMyLocationData(data);
            //设置自定义图标
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mIconLocation);
            // Draws the dot with the custom icon in NORMAL mode, so the map does not follow the
            // user.
            mBaiduMap.setMyLocationConfigeration(config);

            //记录位置
            mLatitude = bdLocation.getLatitude();
            // The stored coordinates are what setUserPosition and toastUserLocation use.
            mLongitude = bdLocation.getLongitude();

            // Only the first fix recenters the map.
            if (isFirstIn) {
                setUserPosition();
                isFirstIn = false;
            }
        }
    }
}
