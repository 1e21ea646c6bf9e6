/*
 * Three outcomes of a socket request: a result object, a timeout, or a failure.
 */
package com.dradebex.callback;

public interface OnSocketResultCallBack {
    public void onSuccess(Object object);
    public void onTimeout();
    public void onFaild();
}
