package com.ems.jeffcat.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * The app's one connectivity watcher; screens fetch it when they resume.
 */
public class NetworkAvailability {

    private static NetworkAvailability instance;

    public static synchronized NetworkAvailability getInstance() {
        if (instance == null) instance = new NetworkAvailability();
        return instance;
    }

    /**
     * Hands the receiver every change of the system's connectivity.
     */
    @SuppressWarnings("deprecation")
    public void registerNetworkAvailability(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterNetworkAvailability(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
