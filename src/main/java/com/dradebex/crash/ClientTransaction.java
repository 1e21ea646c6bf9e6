/*
 * Exposes an activity token accessor that always returns null.
 */
package com.dradebex.crash;

import android.os.IBinder;

public class ClientTransaction {
    public IBinder getActivityToken() {
        return null;
    }
}
