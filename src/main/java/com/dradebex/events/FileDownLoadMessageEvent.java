/*
 * Immutable pair of a transfer kind and the file message it concerns; the getter's download name
 * also covers upload progress.
 */
package com.dradebex.events;

import com.dradebex.beans.message.FileMessage;

/**
 * Upload or download progress of a file message.
 */
public class FileDownLoadMessageEvent {
    private Event event;
    private FileMessage fileDownloaderInfo;

    public FileDownLoadMessageEvent(Event event, FileMessage fileDownloaderInfo) {
        this.event = event;
        this.fileDownloaderInfo = fileDownloaderInfo;
    }

    public Event getEvent() {
        return event;
    }

    public FileMessage getFileDownloaderInfo() {
        return fileDownloaderInfo;
    }

    public enum Event {
        /**
         * FILE_UPLOAD_PROGRESS is the only upload kind; upload success and failure are
         * MessageEvent constants.
         */
        FILE_UPLOAD_PROGRESS, FILE_DOWNLOAD_START, FILE_DOWNLOAD_PAUSED, FILE_DOWNLOAD_FAILD,
        FILE_DOWNLOAD_SUCCESS, FILE_DOWNLOAD_PROGRESS
    }
}
