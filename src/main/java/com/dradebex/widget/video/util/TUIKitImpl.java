/*
 * Keeps in static fields the application context and the configs passed to init, for later reads
 * through the getters. Both getters return null until init has run.
 */
package com.dradebex.widget.video.util;

import android.content.Context;

import com.dradebex.config.ComeOnConfigs;

/**
 * Holds what ComeOnUI.init was given: the application context and the configs.
 */
public class TUIKitImpl {
    private static Context sAppContext;
    private static ComeOnConfigs sConfigs;

    public static void init(Context context, int sdkAppId, ComeOnConfigs configs) {
        // The application context is stored, not the one passed in, so a static field holds no
        // shorter-lived context such as an activity.
        sAppContext = context.getApplicationContext();
        sConfigs = configs;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static ComeOnConfigs getConfigs() {
        return sConfigs;
    }
}
