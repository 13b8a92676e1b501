package com.ems.jeffcat.utility;

import android.content.Context;

/**
 * Answers whether the device has a working network connection.
 */
public class NetworkFactory {

    private static NetworkFactory instance;

    public static synchronized NetworkFactory getInstance() {
        if (instance == null) instance = new NetworkFactory();
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        return GlobalClass.isInternetPresent(context);
    }
}
