/*
 * Reports whether the active network is connected Wi-Fi, using the application-wide context from
 * AppContext.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.remote.AppContext;

public class NetworkUtils {
    public static boolean isWifiConnected() {

        Context context = AppContext.getContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // turns that into false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        // true only for an active, connected Wi-Fi network
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.getState() == NetworkInfo.State.CONNECTED;
    }
}
