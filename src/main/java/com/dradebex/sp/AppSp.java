/*
 * Gives singleton access to the "app_sp" preferences file of the application held in
 * BaseApp.sApplication; clear wipes all of its keys, with the write finished asynchronously
 * through apply.
 */
package com.dradebex.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradebex.app.BaseApp;

/**
 * Per-login app preferences, cleared on logout.
 */
public class AppSp {
    private static final String NAME = "app_sp";
    private static final AppSp INSTANCE = new AppSp();

    public static AppSp getInstance() {
        return INSTANCE;
    }

    /**
     * The file is looked up on every call, so BaseApp.sApplication must be set before first use.
     */
    private SharedPreferences sp() {
        return BaseApp.sApplication.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        sp().edit().clear().apply();
    }
}
