/* Plain stand-in for the Baidu location SDK (not served by any registry): the members the app calls. The location is the system property calverex.location ("lat,lng", e.g. -Dcalverex.location=29.8683,121.5440), else that fixed default; no address. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** After start(), reports the location to its listeners on the main thread (again every scan span, if set). */
public class LocationClient {

    /** Where calverex.location is unset or unreadable. */
    static final double DEFAULT_LATITUDE = 29.8683;
    static final double DEFAULT_LONGITUDE = 121.5440;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = location();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    static BDLocation location() {
        String setting = System.getProperty("calverex.location");
        if (setting != null) {
            String[] parts = setting.split(",");
            try {
                if (parts.length == 2) {
                    return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
                }
            } catch (NumberFormatException e) {
                // fall back to the default
            }
        }
        return new BDLocation(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
    }
}
