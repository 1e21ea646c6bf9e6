package com.dradebex.imservice.manager;

import android.content.Context;

/**
 * Base of the IM managers: each is a singleton started once by the application with its context,
 * and reset when the user logs out.
 */
public abstract class IMManager {

    protected Context ctx;

    public void onStartIMManager(Context ctx) {
        this.ctx = ctx;
        doOnStart();
    }

    public abstract void doOnStart();

    /** Drops the state of the logged-in user. */
    public abstract void reset();
}
