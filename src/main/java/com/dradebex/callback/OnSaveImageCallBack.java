/*
 * Reports an image save: the saved File on success, or failure without details.
 */
package com.dradebex.callback;

import java.io.File;

public interface OnSaveImageCallBack {
    public void success(File path);
    public void fail();
}
