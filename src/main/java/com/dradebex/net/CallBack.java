/*
 * Hooks for a file download; onError and onSuccess must be implemented, and the others do nothing
 * by default.
 */
package com.dradebex.net;

public abstract class CallBack {

    /**
     * 开始
     */
    public void onStart() {}

    /**
     * 完成
     */
    public void onCompleted() {}

    /**
     * 错误
     */
    public abstract void onError(Throwable e);

    /**
     * 成功
     */
    public abstract void onSuccess(String path, String fileName, long fileSize);

    /**
     * 进度
     *
     * @param fileSizeDownloaded 已下载的大小
     */
    public void onProgress( long fileSizeDownloaded) {}
}
