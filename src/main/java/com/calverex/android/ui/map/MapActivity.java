/*
 * Shows a map tab that tracks the device's location. onCreateView builds the map and a location
 * client that asks for a fix each second. Each fix moves the location dot, and the first fix also
 * moves the camera. The client starts in onStart and when the tab is shown, and stops when the tab
 * is hidden, in onStop and in onDestroyView, which also destroys the map and clears mapView.
 */
package com.calverex.android.ui.map;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.calverex.android.R;

/**
 * The main screen's map tab: a Baidu map that shows the user's location and centres on the
 * first fix. Location runs while the tab is shown (NewMainActivity hides tabs and calls onStart
 * again when it shows one).
 */
public class MapActivity extends Fragment {

    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * Cleared by the first fix, so later fixes move only the dot and the camera stays where the
     * user pans; it is not reset in onDestroyView, so a re-created view is not centred again.
     */
    private boolean isFirstLoc = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the SDK must be ready before a MapView is inflated
        SDKInitializer.initialize(getActivity().getApplicationContext());
        View view = inflater.inflate(R.layout.tab_map, container, false);
        mapView = (MapView) view.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A fix can still arrive after onDestroyView has cleared mapView; this check drops
                // it instead of touching a destroyed map.
                if (mapView == null) return;
                MyLocationData data = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .build();
                baiduMap.setMyLocationData(data);
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        // bd09ll gives coordinates in the map's own system, so the dot lands where the map draws
        // that place.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        // Asks for a new fix every 1000 ms, that is, once a second while the client runs.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isStarted prevents a second start, because showing the tab also starts the client.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && locationClient != null) {
            locationClient.stop();
        } else if (!hidden && locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        locationClient.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView must receive the fragment's resume, pause and destroy calls so that it runs its
        // drawing and frees it.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        locationClient.stop();
        mapView.onDestroy();
        mapView = null;
    }
}
