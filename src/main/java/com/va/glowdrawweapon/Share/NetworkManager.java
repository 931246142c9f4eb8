/*
 * Static check for an active network link.
 */
package com.va.glowdrawweapon.Share;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netinfo = cm.getActiveNetworkInfo();
        // Null means no active network and short-circuits to false; a still-connecting network
        // already counts as connected.
        return netinfo != null && netinfo.isConnectedOrConnecting();
    }


}
