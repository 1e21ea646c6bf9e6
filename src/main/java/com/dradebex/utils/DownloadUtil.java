package com.dradebex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;

import com.dradebex.bean.ImageUploadInfo;
import com.dradebex.config.UrlConstant;
import com.dradebex.net.ServerSetting;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Upload targets and downloads over plain HTTP: reqloadlUrl asks the upload server's assign
 * address for a new file id; downloadAudio and downloadApk save a file and report progress.
 * Every callback runs on the main thread.
 */
public class DownloadUtil {
    private static final Logger logger = Logger.getLogger(DownloadUtil.class);
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(ServerSetting.INTERCEPTOR)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public interface UploadCallBack {
        void success(ImageUploadInfo body);

        void fail();
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String savePath);

        /** progress in percent, 0..100. */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * GETs the assign address (UrlConstant.getUpLoadUrl()); success gets its reply, fail any
     * error or a reply without fid.
     */
    public void reqloadlUrl(final UploadCallBack callBack) {
        Request request = new Request.Builder().url(UrlConstant.getUpLoadUrl()).get().build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.e("dir assign failed: %s", e.getMessage());
                postFail(callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ImageUploadInfo info = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        info = new Gson().fromJson(body.string(), ImageUploadInfo.class);
                    }
                } catch (Exception e) {
                    logger.e("dir assign unreadable: %s", e.getMessage());
                }
                if (info == null || info.getFid() == null || info.getFid().isEmpty()) {
                    postFail(callBack);
                    return;
                }
                final ImageUploadInfo result = info;
                HandlerUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(result);
                    }
                });
            }
        });
    }

    /** Downloads a voice clip into tudou/download/audio on the external storage. */
    public void downloadAudio(String url, OnDownloadListener listener) {
        File dir = new File(Environment.getExternalStorageDirectory(), "tudou/download/audio");
        download(url, dir, listener);
    }

    /** Downloads an installation package into the public downloads folder. */
    public void downloadApk(String url, OnDownloadListener listener) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        download(url, dir, listener);
    }

    /** Opens the file in the app for its type: the package installer for an APK (update), a viewer for a chat file. */
    public static void installApk(Context context, File file) {
        // The installer gets a file Uri, which Android 7+ refuses unless the VM policy allows it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // the type by the file's extension: the installer's for an .apk, a viewer's for any other file
        String extension = FileUtil.getExtensionName(file.getName()).toLowerCase(Locale.ROOT);
        intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void download(String url, final File dir, final OnDownloadListener listener) {
        final Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (RuntimeException e) {
            logger.e("download failed: %s", e.getMessage());
            postDownloadFail(listener);
            return;
        }
        final String name = nameOf(url);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.e("download failed: %s", e.getMessage());
                postDownloadFail(listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, name);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    dir.mkdirs();
                    long total = body.contentLength();
                    long sum = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                final int progress = (int) (sum * 100 / total);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    HandlerUtils.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onDownloading(progress);
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    logger.e("download failed: %s", e.getMessage());
                    file.delete();
                    postDownloadFail(listener);
                    return;
                }
                final String path = file.getPath();
                HandlerUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadSuccess(path);
                    }
                });
            }
        });
    }

    /** The last path segment of the address (without a query), or the time when it has none. */
    private static String nameOf(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null || name.isEmpty() ? String.valueOf(System.currentTimeMillis()) : name;
    }

    private static void postFail(final UploadCallBack callBack) {
        HandlerUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callBack.fail();
            }
        });
    }

    private static void postDownloadFail(final OnDownloadListener listener) {
        HandlerUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed();
            }
        });
    }
}
