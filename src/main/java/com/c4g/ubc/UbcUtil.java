package com.c4g.ubc;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * User behaviour counts: each event is logged and its count kept in the app's preferences (per
 * group id for group events). Nothing is counted before init.
 */
public class UbcUtil {
    private static final String TAG = "UbcUtil";
    private static SharedPreferences sPreferences;

    public static void init(Application application) {
        sPreferences = application.getSharedPreferences("ubc", Context.MODE_PRIVATE);
    }

    public static void addEvent(EventEnum event) {
        count(event.name());
    }

    public static void addEvent(EventEnum event, int toId) {
        count(event.name() + "_" + toId);
    }

    private static void count(String key) {
        if (sPreferences == null) {
            return;
        }
        int count = sPreferences.getInt(key, 0) + 1;
        sPreferences.edit().putInt(key, count).apply();
        Log.d(TAG, key + " " + count);
    }
}
