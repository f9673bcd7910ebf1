/*
 * Reads the active network from the connectivity service; both checks give false when there is no
 * active network.
 */
package lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IsNetwork {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = manager(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = manager(context).getActiveNetworkInfo();
        // Only the type is checked, so this is true for an active Wi-Fi network that is not yet
        // connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static ConnectivityManager manager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
