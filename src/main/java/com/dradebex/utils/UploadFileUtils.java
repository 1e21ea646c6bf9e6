/*
 * Uploads chat media in the background. For each upload it asks MoGuHttpClient for assigned target
 * URLs based on UrlConstant's upload address, sends a small preview first and waits for its URL,
 * then sends the main file with a progress callback. Results flow back three ways: the message
 * object is updated and notified, the caller's Packetlistener (which may be null) is called, and
 * message failures are also posted on EventBus. Image messages can be compressed with Luban before
 * the thread-based upload starts.
 */
package com.dradebex.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dradebex.app.IMApplication;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.beans.message.VideoMessage;
import com.dradebex.config.UrlConstant;
import com.dradebex.events.MessageEvent;
import com.dradebex.helper.PhotoHelper;
import com.dradebex.imservice.callback.Packetlistener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UploadFileUtils {
    private static Logger logger = Logger.getLogger(UploadFileUtils.class);

    /**
     * 上传视频
     */
    public static void upLoadVedio(final VideoMessage videoMessage, final Packetlistener packetlistener) {
        // All network work runs on a fresh thread from ThreadUtils, so this method returns before
        // any upload starts.
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                String dirurl = UrlConstant.getUpLoadUrl();
                final MoGuHttpClient httpClient = new MoGuHttpClient();
                // Two separate assigned URLs are fetched, one for the thumbnail and one for the
                // video; only dirurl and the thumbnail URL are logged.
                final String imageUrl = httpClient.getDirAssignUrl(dirurl);
                String videoUrl = httpClient.getDirAssignUrl(dirurl);
                logger.d("dirurl==" + dirurl);
                logger.d("imageUrl==" + imageUrl);
                try {
                    String imagePath = videoMessage.getImagePath();
                    String videoPath = videoMessage.getVideoPath();
                    // The thumbnail goes up synchronously and its URL is kept for the video
                    // callback; the file name is the part after the last "/", so "/sdcard/v/a.jpg"
                    // gives "a.jpg", and a path without "/" is used whole.
                    final String realImageUrl = httpClient.uploadVideo(imageUrl, FileUtil.File2byte(imagePath), imagePath.substring(imagePath.lastIndexOf("/") + 1));
                    httpClient.uploadVideo2(videoUrl, videoPath, videoPath.substring(videoPath.lastIndexOf("/") + 1), new Packetlistener() {
                        @Override
                        public void progress(long currentBytes, long totalBytes, boolean done) {
                            super.progress(currentBytes, totalBytes, done);
                            videoMessage.upLoadProgress(currentBytes, totalBytes);
                        }

                        @Override
                        public void onSuccess(Object object) {
                            String realVideoUrl = (String) object;
                            // An empty URL from either upload is handled like a failure, even
                            // though the video callback reported success.
                            if (TextUtils.isEmpty(realImageUrl) || TextUtils.isEmpty(realVideoUrl)) {
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.VIDEO_UPLOAD_FAILD, videoMessage));
                                videoMessage.setLoadStatus(8);
                                if (packetlistener != null) {
                                    packetlistener.onFaild();
                                }
                                videoMessage.upLoadFaild();
                                return;
                            }
                            videoMessage.setImageUrl(realImageUrl);
                            videoMessage.setVideoUrl(realVideoUrl);
                            // Status 7 is set only on success and 8 on every failure path here,
                            // each time before the caller's listener and the message's own hook
                            // run.
                            videoMessage.setLoadStatus(7);
                            if (packetlistener != null) {
                                packetlistener.onSuccess(realVideoUrl);
                            }
                            videoMessage.upLoadSuccess(realImageUrl, realVideoUrl);
                        }

                        @Override
                        public void onFaild() {
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.VIDEO_UPLOAD_FAILD, videoMessage));
                            videoMessage.setLoadStatus(8);
                            if (packetlistener != null) {
                                packetlistener.onFaild();
                            }
                            videoMessage.upLoadFaild();
                        }

                        @Override
                        public void onTimeout() {
                            // A timeout is handled exactly like a failure, and the caller only
                            // ever sees onFaild.
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.VIDEO_UPLOAD_FAILD, videoMessage));
                            videoMessage.setLoadStatus(8);
                            if (packetlistener != null) {
                                packetlistener.onFaild();
                            }
                            videoMessage.upLoadFaild();
                        }
                    });
                } catch (Exception e) {
                    // Anything thrown before the video callback takes over, such as from reading
                    // or uploading the thumbnail, goes through the same failure steps.
                    e.printStackTrace();
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.VIDEO_UPLOAD_FAILD, videoMessage));
                    videoMessage.setLoadStatus(8);
                    if (packetlistener != null) {
                        packetlistener.onFaild();
                    }
                    videoMessage.upLoadFaild();
                }
            }
        });
    }

    /** Reports a picture whose upload failed: the event, the listener, and the message's own state. */
    private static void uploadFailed(ImageMessage imageMessage, Packetlistener packetlistener) {
        // Unlike the video path, no load status is set for a failed picture.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.IMAGE_UPLOAD_FAILD, imageMessage));
        if (packetlistener != null) {
            packetlistener.onFaild();
        }
        imageMessage.upLoadFaild();
    }

    /**
     * 上传图片(缩略图和原图)
     */
    public static void upLoadImage(final ImageMessage imageMessage, final String path, final Packetlistener packetlistener) {
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                // Stores the path actually uploaded, which after compression is Luban's output
                // file rather than the original.
                imageMessage.setPath(path);
                String dirurl = UrlConstant.getUpLoadUrl();
                final MoGuHttpClient httpClient = new MoGuHttpClient();
                String slImageUrl = httpClient.getDirAssignUrl(dirurl);
                String imageUrl = httpClient.getDirAssignUrl(dirurl);
                logger.d("dirurl==" + dirurl);
                logger.d("imageUrl==" + imageUrl);
                Bitmap bitmap = null;
                try {
                    // The thumbnail comes from a reduced decode of the file; an IOException there
                    // fails the message before any upload.
                    bitmap = PhotoHelper.setBitmapShrink(imageMessage.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadFailed(imageMessage, packetlistener);
                    return;
                }
                MoGuHttpClient httpClient1 = new MoGuHttpClient();
                // The reduced bitmap is zoomed with factor 10.0 and encoded to bytes; this bitmap
                // is both the thumbnail sent and the one the aspect ratio is later taken from.
                bitmap = PhotoHelper.getZoomImage(bitmap, 10.0);
                byte[] bytes = PhotoHelper.bitmapToByteArray(bitmap, false);
                // This upload blocks and returns the thumbnail URL, so the full picture is only
                // sent after it succeeds.
                final String ysBitmap = httpClient1.uploadImage5(slImageUrl, bytes, imageMessage.getPath());
                // A failed thumbnail upload fails the message, as a failed picture upload does.
                if (TextUtils.isEmpty(ysBitmap)) {
                    uploadFailed(imageMessage, packetlistener);
                    return;
                }
                final Bitmap finalBitmap = bitmap;
                httpClient1.uploadImage5(imageUrl, FileUtil.File2byte(imageMessage.getPath()), imageMessage.getPath(), new Packetlistener() {
                    @Override
                    public void progress(long currentBytes, long totalBytes, boolean done) {
                        super.progress(currentBytes, totalBytes, done);
                        imageMessage.upLoadProgress(currentBytes, totalBytes);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        String result = (String) object;
                        imageMessage.setShrinkUrl(ysBitmap);
                        // Width over height times 100, truncated: an 800x600 thumbnail gives 133
                        // and a 600x800 one gives 75.
                        int ratio = (int) ((Float.valueOf(finalBitmap.getWidth()) / Float.valueOf(finalBitmap.getHeight()) * 100));
                        imageMessage.setRatio(ratio);
                        imageMessage.setUrl(result);
                        if (packetlistener != null) {
                            packetlistener.onSuccess(object);
                        }
                        // The message learns both URLs only after the caller's listener has run.
                        imageMessage.upLoadSuccess(ysBitmap, result);
                    }

                    @Override
                    public void onFaild() {
                        uploadFailed(imageMessage, packetlistener);
                    }

                    @Override
                    public void onTimeout() {
                        uploadFailed(imageMessage, packetlistener);
                    }
                });
            }
        });
    }

    public static void upLoadImage(final ImageMessage imageMessage, final Packetlistener packetlistener) {
        // Original mode uploads the file as is; otherwise Luban compresses it first, and the
        // upload starts from its success callback.
        if (imageMessage.imageOriginalMode) {
            upLoadImage(imageMessage, imageMessage.getPath(), packetlistener);
        } else {
            // Files of 100 KB or less, and paths the filter rejects, are handed back uncompressed,
            // while others are written compressed into the app cache directory; launch() runs this
            // asynchronously.
            Luban.with(IMApplication.getContext())
                    .load(imageMessage.getPath())
                    .ignoreBy(100)
                    .setTargetDir(IMApplication.getContext().getCacheDir().getAbsolutePath())
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Returning false skips compression for empty paths and for any path
                            // ending in ".gif", in any letter case.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // The compressed or passed-through file path becomes the message path
                            // inside the thread-based upload.
                            upLoadImage(imageMessage, file.getPath(), packetlistener);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression error fails the message without trying the original
                            // file.
                            uploadFailed(imageMessage, packetlistener);
                        }
                    }).launch();
        }
    }

    /**
     * 上传图片
     */
    public static void upLoadImage(final String path, final Packetlistener packetlistener) {
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                String dirurl = UrlConstant.getUpLoadUrl();
                final MoGuHttpClient httpClient = new MoGuHttpClient();
                String imageUrl = httpClient.getDirAssignUrl(dirurl);
                logger.d("imageUrl==" + imageUrl);
                final MoGuHttpClient httpClient1 = new MoGuHttpClient();
                // Single-file upload with no thumbnail and no message object: only a null byte
                // array and the path are passed, and progress is not forwarded.
                httpClient1.uploadImage5(imageUrl, null, path, new Packetlistener() {
                    @Override
                    public void progress(long currentBytes, long totalBytes, boolean done) {
                        super.progress(currentBytes, totalBytes, done);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        String result = (String) object;
                        if (packetlistener != null) {
                            packetlistener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFaild() {
                        if (packetlistener != null) {
                            packetlistener.onFaild();
                        }
                    }

                    @Override
                    public void onTimeout() {
                        // A timeout reaches the caller as onFaild, the same as a failure, and
                        // nothing is posted on EventBus.
                        if (packetlistener != null) {
                            packetlistener.onFaild();
                        }
                    }
                });
            }
        });
    }

}
