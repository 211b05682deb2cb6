/*
 * Reports whether the device has a usable connection by asking the system connectivity service
 * about Wi-Fi, then mobile, then the active network.
 */
package net.dralevo.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager extends Activity
{
private static ConnectivityManager connectivityManager;

public static boolean isOnline(Context context) {
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean state = false;
    // Each non-null check overwrites state, so the active network's status wins when present,
    // otherwise mobile's, otherwise Wi-Fi's.
    NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
    if(wifi!=null)state=wifi.isConnectedOrConnecting();
    NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    if(mobile!=null)state=mobile.isConnectedOrConnecting();
    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
    if(activeNetwork!=null)state=activeNetwork.isConnectedOrConnecting();

    return state;

}
}
