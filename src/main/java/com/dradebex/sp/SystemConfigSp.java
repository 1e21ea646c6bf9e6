package com.dradebex.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Device settings kept across logins: the keyboard height (overall and per input method) and the
 * current input method.
 */
public class SystemConfigSp {
    private static final String NAME = "system_config";
    private static final SystemConfigSp INSTANCE = new SystemConfigSp();
    private SharedPreferences sharedPreferences;

    public static SystemConfigSp instance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        sharedPreferences = ctx.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 when nothing is stored.
     */
    public int getIntConfig(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void setIntConfig(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void setStrConfig(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Keys; any other key (an input method id) stores a value per input method.
     */
    public static class SysCfgDimension {
        public static final String KEYBOARD_HEIGHT = "keyboard_height";
        public static final String DEFAULTINPUTMETHOD = "default_input_method";
    }
}
