/*
 * Builds a run-time permission request step by step and sends it. send checks each permission
 * against the activity and answers onPermit at once when none is missing or the platform needs no
 * run-time asking. Otherwise it hands the missing ones to a single headless RequestFragment kept
 * under a fixed tag. The fragment holds the listener until the system answers, then reports
 * onPermit or onCancel at most once.
 */
package com.dradebex.utils.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for run-time permissions: KbPermission.with(activity).requestCode(n).permission(...)
 * .callBack(listener).send(). Permissions already granted answer onPermit at once; otherwise the
 * system asks the user, through a headless fragment that receives the answer.
 */
public class KbPermission {
    /**
     * Fragment tag; finding the fragment by it lets repeated sends on one activity share one
     * fragment instead of adding another.
     */
    private static final String TAG = "com.dradebex.utils.permission.KbPermission";

    private final Activity activity;
    private int requestCode;
    /**
     * Empty by default, so send without permission() calls onPermit with an empty array.
     */
    private String[] permissions = new String[0];
    private KbPermissionListener listener;

    private KbPermission(Activity activity) {
        this.activity = activity;
    }

    public static KbPermission with(Activity activity) {
        return new KbPermission(activity);
    }

    public KbPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public KbPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public KbPermission callBack(KbPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void send() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            // Before Android 6 the first test is false, so nothing is counted as missing.
            if (KbPermissionUtils.needRequestPermission()
                    && activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        // Both callbacks receive the whole list given to permission(), not only the missing part.
        if (missing.isEmpty() || !KbPermissionUtils.needRequestPermission()) {
            if (listener != null) {
                listener.onPermit(requestCode, permissions);
            }
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitAllowingStateLoss lets the add go through even after the activity saved its
            // state. executePendingTransactions then attaches the fragment immediately, so
            // requestPermissions below runs on an attached fragment.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        // Only the missing permissions go to the system; the full list travels along for the
        // callback.
        fragment.request(requestCode, missing.toArray(new String[0]), permissions, listener);
    }

    /** Headless fragment that asks for the permissions and passes the answer on. */
    @SuppressWarnings("deprecation")
    public static class RequestFragment extends Fragment {
        private KbPermissionListener listener;
        private String[] asked;

        void request(int requestCode, String[] missing, String[] asked, KbPermissionListener listener) {
            this.listener = listener;
            this.asked = asked;
            requestPermissions(missing, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Taking and then clearing the listener means each request is answered at most once; a
            // result that arrives with no listener is dropped.
            KbPermissionListener l = listener;
            listener = null;
            if (l == null) {
                return;
            }
            // An empty result array, which the system gives when the request is interrupted,
            // counts as refused. Otherwise a single denial, for example one of three results,
            // makes granted false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                l.onPermit(requestCode, asked);
            } else {
                l.onCancel(requestCode, asked);
            }
        }
    }
}
