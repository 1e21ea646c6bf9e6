package com.dradebex.utils.multilingual;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Language preferences: the chosen language (0 = follow the system), the last system locale seen,
 * and whether the system language changed while following it.
 */
public class SPUtil {
    private static final String NAME = "language_setting";
    private static final String SELECT_LANGUAGE = "select_language";
    private static final String SYSTEM_CURRENT_LOCAL = "system_current_local";
    private static final String CHANGE_SYS = "change_sys";

    private static volatile SPUtil instance;
    private final SharedPreferences preferences;

    private SPUtil(Context context) {
        // IMApplication.attachBaseContext comes here before the application context exists.
        Context app = context.getApplicationContext();
        preferences = (app != null ? app : context).getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null) {
                    instance = new SPUtil(context);
                }
            }
        }
        return instance;
    }

    public int getSelectLanguage() {
        return preferences.getInt(SELECT_LANGUAGE, 0);
    }

    public void setSystemCurrentLocal(Locale locale) {
        preferences.edit().putString(SYSTEM_CURRENT_LOCAL, locale.toLanguageTag()).apply();
    }

    /**
     * The system locale saved last, or the default locale before any was saved.
     */
    public Locale getSystemCurrentLocal() {
        String tag = preferences.getString(SYSTEM_CURRENT_LOCAL, null);
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    public void putIntChangeSys(int changed) {
        preferences.edit().putInt(CHANGE_SYS, changed).apply();
    }
}
