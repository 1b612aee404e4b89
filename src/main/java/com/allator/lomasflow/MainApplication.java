/*
 * Stores the application context in a static field at process start, plus a flag that
 * ActivityMain's onResume and onPause set and clear, both read through static methods.
 */
package com.allator.lomasflow;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the static helpers and whether ActivityMain is in front,
 * which the receivers check before they broadcast a UI refresh.
 */
public class MainApplication extends Application {

    private static Context mContext;
    /**
     * Starts false; in the code here only ActivityMain's lifecycle callbacks change it.
     */
    private static boolean mActivityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static boolean isActivityVisible() {
        return mActivityVisible;
    }

    public static void activityResumed() {
        mActivityVisible = true;
    }

    public static void activityPaused() {
        mActivityVisible = false;
    }
}
