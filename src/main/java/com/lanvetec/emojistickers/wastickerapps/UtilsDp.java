/*
 * Holds a single connectivity check against the system's active network.
 */
package com.lanvetec.emojistickers.wastickerapps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilsDp {

    /**
     * True when the active network is connected.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, so that case returns
        // false instead of throwing.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
