package com.dradebex.utils;

import android.os.Environment;

import com.dradebex.beans.message.FileMessage;
import com.dradebex.events.FileDownLoadMessageEvent;
import com.dradebex.utils.download.DownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Downloads the file of a file message with FileDownloader (which can pause and resume it) into
 * tudou/download on the external storage. Each step goes to the listener and is posted as a
 * FileDownLoadMessageEvent carrying the message, whose download id, path and progress are kept up
 * to date.
 */
public class FileDownloaderUtils {

    /** Starts (or resumes) the download; its FileDownloader id, also stored on the message. */
    public static int fileDownloader(int position, final FileMessage fileMessage, final DownloadListener listener) {
        String url = fileMessage.getFileUrl();
        if (url != null && url.startsWith(":")) {
            url = url.substring(1);
        }
        String name = fileMessage.getFileName();
        if (name != null) {
            name = new File(name).getName();
        }
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
            name = String.valueOf(System.currentTimeMillis());
        }
        File file = new File(new File(Environment.getExternalStorageDirectory(), "tudou/download"), name);
        fileMessage.setFileDownPath(file.getPath());
        int id = FileDownloader.getImpl().create(url)
                .setPath(file.getPath())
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
                        int progress = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                        fileMessage.setProgress(progress);
                        listener.onProgress(progress);
                        post(FileDownLoadMessageEvent.Event.FILE_DOWNLOAD_PROGRESS, fileMessage);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        fileMessage.setProgress(100);
                        listener.onFinish(task.getPath());
                        post(FileDownLoadMessageEvent.Event.FILE_DOWNLOAD_SUCCESS, fileMessage);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        int progress = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                        listener.paused(progress);
                        post(FileDownLoadMessageEvent.Event.FILE_DOWNLOAD_PAUSED, fileMessage);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        listener.onFailure(String.valueOf(e.getMessage()));
                        post(FileDownLoadMessageEvent.Event.FILE_DOWNLOAD_FAILD, fileMessage);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
        fileMessage.setFileDownId(id);
        return id;
    }

    private static void post(FileDownLoadMessageEvent.Event event, FileMessage fileMessage) {
        EventBus.getDefault().post(new FileDownLoadMessageEvent(event, fileMessage));
    }
}
