/*
 * Streams a body in 8 KB chunks into cache/download/download_<millis>, creating the folder if
 * needed. It reports to an optional callback: the running byte count as it writes, then either the
 * error or the path, name and total bytes.
 */
package com.dradebex.net;

import com.dradebex.app.BaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes a downloaded body to a new file in the app's cache "download" folder, reporting progress
 * and the result to the callback.
 */
public class DownLoadManager {
    private final CallBack callBack;

    private DownLoadManager(CallBack callBack) {
        this.callBack = callBack;
    }

    public static DownLoadManager getInstance(CallBack callBack) {
        // Builds a new instance on every call, each with its own callback.
        return new DownLoadManager(callBack);
    }

    public boolean writeResponseBodyToDisk(ResponseBody body) {
        File dir = new File(BaseApp.sApplication.getCacheDir(), "download");
        String name = "download_" + System.currentTimeMillis();
        File file = new File(dir, name);
        long written = 0;
        try (InputStream in = body.byteStream()) {
            // Inside the try so that a folder that cannot be made is reported through onError,
            // like any write failure.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    // Passes the running total, e.g. 16384 after two full 8192-byte reads, on the
                    // thread that called this method.
                    if (callBack != null) callBack.onProgress(written);
                }
            }
        } catch (IOException e) {
            if (callBack != null) callBack.onError(e);
            return false;
        }
        // Runs only after both streams are closed.
        if (callBack != null) callBack.onSuccess(file.getPath(), name, written);
        return true;
    }
}
