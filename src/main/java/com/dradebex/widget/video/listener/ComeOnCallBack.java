/*
 * An async result callback: data on success, or module, code and message.
 */
package com.dradebex.widget.video.listener;

public interface ComeOnCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
