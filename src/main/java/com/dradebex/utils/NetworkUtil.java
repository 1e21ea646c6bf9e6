/*
 * Answers from the active network only; a missing ConnectivityManager or no active network gives
 * false.
 */
package com.dradebex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection.
 */
public class NetworkUtil {

    public static boolean isNetWorkAvalible(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // This requires a connected state, not merely connecting; it says nothing about whether a
        // server can be reached.
        return info != null && info.isConnected();
    }
}
