/*
 * Callback passing a key press to a fragment, returning a boolean result.
 */
package com.dradebex.base.web;

import android.view.KeyEvent;

public interface FragmentKeyDown {
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
