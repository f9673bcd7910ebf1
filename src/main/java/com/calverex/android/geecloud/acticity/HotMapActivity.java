package com.calverex.android.geecloud.acticity;

import android.os.Bundle;

import com.calverex.android.R;
import com.calverex.android.geecloud.Util.TitleUtil;
import com.calverex.android.ui.map.MapActivity;

/**
 * 热点地图, opened from the hotspot circles: the map of the main screen's map tab, around the
 * user's location, under a title bar.
 */
public class HotMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_map);
        TitleUtil.initTitle(this, false, true, getString(R.string.hot_map_title), null, null, -1);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.hot_map_frame, new MapActivity()).commit();
        }
    }
}
