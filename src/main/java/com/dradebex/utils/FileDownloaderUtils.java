package com.dradebex.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.dradebex.beans.message.FileMessage;
import com.dradebex.events.FileDownLoadMessageEvent;
import com.dradebex.utils.download.DownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Downloads the file of a file message with FileDownloader. Each step is told to the listener and
 * posted as a FileDownLoadMessageEvent carrying the message, whose download id, path and progress
 * (percent) are kept up to date.
 */
public class FileDownloaderUtils {

    /** Starts (or resumes) the download; returns its download id. */
    public static int fileDownloader(int position, final FileMessage fileMessage, final DownloadListener listener) {
        fileMessage.setFilePosition(position);
        if (TextUtils.isEmpty(fileMessage.getFileDownPath())) {
            File dir = new File(Environment.getExternalStorageDirectory(), "tudou/file");
            dir.mkdirs();
            fileMessage.setFileDownPath(new File(dir, fileMessage.getFileName()).getPath());
        }
        int id = FileDownloader.getImpl().create(fileMessage.getFileUrl())
                .setPath(fileMessage.getFileDownPath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        listener.onStart();
                        post(FileDownLoadMessageEvent.Event.FILE_DOWNLOAD_START, fileMessage);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        int progress = percent(soFarBytes, totalBytes);
                        fileMessage.setProgress(progress);
                        listener.onProgress(progress);
                        post(FileDownLoadMessageEvent.Event.FILE_DOWNLOAD_PROGRESS, fileMessage);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        fileMessage.setProgress(100);
                        listener.onFinish(task.getTargetFilePath());
                        post(FileDownLoadMessageEvent.Event.FILE_DOWNLOAD_SUCCESS, fileMessage);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        int progress = percent(soFarBytes, totalBytes);
                        fileMessage.setProgress(progress);
                        listener.paused(progress);
                        post(FileDownLoadMessageEvent.Event.FILE_DOWNLOAD_PAUSED, fileMessage);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        listener.onFailure(e == null ? "" : String.valueOf(e.getMessage()));
                        post(FileDownLoadMessageEvent.Event.FILE_DOWNLOAD_FAILD, fileMessage);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                })
                .start();
        fileMessage.setFileDownId(id);
        return id;
    }

    private static int percent(int soFar, int total) {
        return total <= 0 ? 0 : (int) (soFar * 100L / total);
    }

    private static void post(FileDownLoadMessageEvent.Event event, FileMessage fileMessage) {
        EventBus.getDefault().post(new FileDownLoadMessageEvent(event, fileMessage));
    }
}
