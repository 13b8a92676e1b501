package com.ems.jeffcat.utility;

/**
 * The app's one connectivity watcher; screens fetch it when they resume.
 */
public class NetworkAvailability {

    private static NetworkAvailability instance;

    public static synchronized NetworkAvailability getInstance() {
        if (instance == null) instance = new NetworkAvailability();
        return instance;
    }
}
