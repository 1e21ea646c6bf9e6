/*
 * A static facade that forwards setup, app context lookup and config lookup to TUIKitImpl. Callers
 * therefore depend on this class rather than on TUIKitImpl directly.
 */
package com.dradebex.widget.video.util;

import android.content.Context;

import com.dradebex.config.ComeOnConfigs;

public class ComeOnUI {
    
    public static void init(Context context, int sdkAppId, ComeOnConfigs configs) {
        TUIKitImpl.init(context, sdkAppId, configs);
    }
    
    public static Context getAppContext() {
        return TUIKitImpl.getAppContext();
    }

    public static ComeOnConfigs getConfigs() {
        return TUIKitImpl.getConfigs();
    }
}
