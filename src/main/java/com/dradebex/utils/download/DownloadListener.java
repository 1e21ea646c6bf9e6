package com.dradebex.utils.download;

/**
 * Events of a file download: started, paused at progress (percent), progress, finished with the
 * local path, failed with a reason.
 */
public interface DownloadListener {
    void onStart();

    void paused(int progress);

    void onProgress(int progress);

    void onFinish(String localPath);

    void onFailure(String erroInfo);
}
