// Stand-in for AndPermission 1.x (com.yanzhenjie.permission.AndPermission), a support-library
// build that this AndroidX app can't link. with(...).permission(...).requestCode(...)
// .callback(PermissionListener).start(): when every permission is already granted the listener
// hears onSucceed at once; otherwise PermissionActivity asks the user through the system dialog
// and the listener hears onSucceed with all of them, or onFailed with those denied.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    public static class Request {
        private final Context context;
        private String[] permissions = new String[0];
        private int requestCode;
        private PermissionListener listener;

        Request(Context context) {
            this.context = context;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** The listener to tell; AndPermission's annotated-method callbacks are not stood in for. */
        public Request callback(Object callback) {
            this.listener = (PermissionListener) callback;
            return this;
        }

        public void start() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                if (listener != null) {
                    listener.onSucceed(requestCode, new ArrayList<>(Arrays.asList(permissions)));
                }
                return;
            }
            Intent intent = PermissionActivity.intent(context, permissions, requestCode, listener);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
