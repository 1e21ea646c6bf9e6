package com.dradebex.utils;

import android.app.Activity;

/**
 * Helper of the file screen, made with the screen it serves. The screen calls none of its
 * members yet, so it has none.
 */
public class OpenFileHelper {

    public OpenFileHelper(Activity activity) {
    }
}
