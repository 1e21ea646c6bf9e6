package com.dradebex.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Notification switches (sound, vibration) per key ("Global" for all sessions); on unless turned
 * off.
 */
public class ConfigurationSp {
    private static final String NAME = "configuration_sp";
    private static ConfigurationSp instance;
    private final SharedPreferences sharedPreferences;

    private ConfigurationSp(Context ctx) {
        sharedPreferences = ctx.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigurationSp instance(Context ctx) {
        if (instance == null) {
            instance = new ConfigurationSp(ctx);
        }
        return instance;
    }

    public boolean getCfg(String key, CfgDimension dimension) {
        return sharedPreferences.getBoolean(dimension.name() + "_" + key, true);
    }

    public void setCfg(String key, CfgDimension dimension, boolean value) {
        sharedPreferences.edit().putBoolean(dimension.name() + "_" + key, value).apply();
    }

    public enum CfgDimension {
        SOUND, VIBRATION
    }
}
