// Stand-in for PictureSelector (com.luck.picture.lib.tools.DoubleUtils2), which no registry serves
// in the version the app uses: DoubleUtils with a clock of its own, so taps counted here and taps
// counted by DoubleUtils do not block each other.
package com.luck.picture.lib.tools;

public class DoubleUtils2 {

    private static final long TIME = 800;
    private static long lastClickTime;

    /** True when called again within 800 ms of the last call that returned false. */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
