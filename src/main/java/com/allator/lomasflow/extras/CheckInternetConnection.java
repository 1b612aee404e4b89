/*
 * Reports whether the device has an active network that is connected or still connecting, using
 * the connectivity service taken from the context given to the constructor.
 */
package com.allator.lomasflow.extras;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {

    private Context mContext;

    public CheckInternetConnection(Context context) {
        this.mContext = context;
    }

    public boolean isConnectingToInternet() {
        boolean connected = false;
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            connected = false;
        } else {
            NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
            // A network that is still connecting counts as connected; no active network, or no
            // connectivity service at all, gives false.
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                connected = true;
            }
        }
        return connected;
    }
}
