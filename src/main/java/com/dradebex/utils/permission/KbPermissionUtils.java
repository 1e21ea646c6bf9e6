package com.dradebex.utils.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether dangerous permissions must be asked for at run time, and the way to the app's
 * settings for a user who refused one.
 */
public class KbPermissionUtils {

    /** True from Android 6 on, where dangerous permissions are granted at run time. */
    public static boolean needRequestPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Opens the system page of the app's details, where its permissions are switched. */
    public static void goSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
