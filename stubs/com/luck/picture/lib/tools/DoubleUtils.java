// Stand-in for PictureSelector (com.luck.picture.lib.tools.DoubleUtils), which no registry serves
// in the version the app uses: tells a second tap that comes too soon after the last one.
package com.luck.picture.lib.tools;

public class DoubleUtils {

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
