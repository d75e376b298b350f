/*
 * Reports connectivity from ConnectivityManager's active network; the tests control it by setting
 * that network to null.
 */
package com.draranor.brisket.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetDetect {

    private final Context context;

    public InternetDetect(Context context) {
        this.context = context;
    }

    /**
     * Whether the device has a connected network.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network gives null, which counts as offline rather than failing.
        return info != null && info.isConnected();
    }
}
