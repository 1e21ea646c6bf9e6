package com.dradebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Drafts kept between visits of the publish screens (text, picked files, video paths).
 */
public class SPUtils {
    private static final String NAME = "sp_utils";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
