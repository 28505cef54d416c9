/*
 * Small static helpers: one reads the connectivity service, and the others read and write a single
 * private preferences file that every caller reaches through the prefs helper.
 */
package com.garnelin.ringmexiconowring.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * All stored values live in this one private file, so saveTime and getLastTime must use the
     * same key.
     */
    private static final String PREFS = "ringtone_settings";

    /** 1 when a network is connected, else 0. */
    public static int getNetworkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 1 : 0;
    }

    /** Time of the last answer to the exit dialog, in milliseconds. */
    public static void saveTime(Context context, long time) {
        prefs(context).edit().putLong("last_time", time).apply();
    }

    /** 0 when no time was saved. */
    public static long getLastTime(Context context) {
        return prefs(context).getLong("last_time", 0);
    }

    /** 1 (the download button is offered) when nothing is stored. */
    public static int getDownloadMode(Context context) {
        return prefs(context).getInt("download_mode", 1);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
