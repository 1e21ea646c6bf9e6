/*
 * Uploads bytes or a local file as one multipart "file" field to an address made by
 * getDirAssignUrl, either blocking through upload or queued through uploadAsync. Both paths build
 * the same request in buildRequest and share one static OkHttpClient. buildRequest reads the file
 * when no bytes are given and picks a content type from the name. When a listener is present, it
 * wraps the body in ProgressBody, which posts byte counts to the main thread through HandlerUtils.
 * Failures come back as null on the blocking paths and as onFaild or onTimeout on the queued ones.
 */
package com.dradebex.utils;

import com.dradebex.imservice.callback.Packetlistener;
import com.dradebex.net.ServerSetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Client of the upload server (a SeaweedFS-style file store). A GET of the assign address
 * (UrlConstant.getUpLoadUrl()) answers {fid, url, publicUrl, count}; the file is then posted as a
 * multipart form to publicUrl/fid and is served from that same address, which every upload here
 * returns (or hands to onSuccess). Addresses without a scheme get "http://".
 * Methods that return the address run on the calling thread (not the main one); methods that
 * return nothing upload in the background and call the listener on the main thread.
 */
public class MoGuHttpClient {
    private static final Logger logger = Logger.getLogger(MoGuHttpClient.class);
    /**
     * Every request shares this client. The write timeout is the longest because it covers sending
     * a whole file, and on the queued path a SocketTimeoutException becomes onTimeout.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(ServerSetting.INTERCEPTOR)
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Asks the assign address for a new file id; the upload address publicUrl/fid, or null when
     * the server gives none.
     */
    public String getDirAssignUrl(String dirUrl) {
        // dirUrl must not be null: withScheme throws IllegalArgumentException here, before the
        // try, which catches only IOException and JSONException.
        Request request = new Request.Builder().url(withScheme(dirUrl)).get().build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                logger.e("dir assign failed, code %d", response.code());
                return null;
            }
            // string() reads the whole answer into memory; malformed JSON lands in the
            // JSONException branch and returns null.
            JSONObject json = new JSONObject(response.body().string());
            String fid = json.optString("fid");
            // optString returns "" for a missing key, so a missing publicUrl falls back to url,
            // and when both are absent the check below sees "".
            String publicUrl = json.optString("publicUrl", json.optString("url"));
            if (fid.isEmpty() || publicUrl.isEmpty()) {
                return null;
            }
            return withScheme(publicUrl + "/" + fid);
        } catch (IOException | JSONException e) {
            logger.e("dir assign failed: %s", e.getMessage());
            return null;
        }
    }

    /** Uploads a picture; data null means the file at path. */
    public String uploadImage5(String url, byte[] data, String path) {
        // The part is named after the last path segment, so "/sdcard/a/b.jpg" gives "b.jpg". A
        // null path names it "file" and then requires data.
        return upload(url, data, path, nameOf(path), null);
    }

    public void uploadImage5(String url, byte[] data, String path, Packetlistener listener) {
        uploadAsync(url, data, path, nameOf(path), listener);
    }

    public String uploadVideo(String url, byte[] data, String name) {
        // With no path, data must be non-null; otherwise buildRequest throws and this returns
        // null.
        return upload(url, data, null, name, null);
    }

    /** Uploads the video file at path, reporting progress. */
    public void uploadVideo2(String url, String path, String name, Packetlistener listener) {
        // data is null, so buildRequest reads the whole file into memory before sending.
        uploadAsync(url, null, path, name, listener);
    }

    /** Uploads a video or its cover picture. */
    public void uploadVideothumb(String url, byte[] data, String path, Packetlistener listener) {
        uploadAsync(url, data, path, nameOf(path), listener);
    }

    public void uploadFile(String url, byte[] data, String name, Packetlistener listener) {
        // path is null, so null data ends in onFaild posted through postFail.
        uploadAsync(url, data, null, name, listener);
    }

    /**
     * Uploads a file on the calling thread, reporting progress and the result to the listener
     * as well; returns the address, or null on failure.
     */
    public String uploadFile(String url, String path, byte[] data, String name, Packetlistener listener) {
        // Progress is posted to the main thread, but onSuccess and onFaild here run on the calling
        // thread. A timeout yields onFaild here, not onTimeout.
        String address = upload(url, data, path, name, listener);
        if (listener != null) {
            if (address != null) {
                listener.onSuccess(address);
            } else {
                listener.onFaild();
            }
        }
        return address;
    }

    private void uploadAsync(final String url, final byte[] data, final String path, final String name,
                             final Packetlistener listener) {
        final Call call;
        final String address;
        // Reading the file and building the request happen on the calling thread. A null address
        // or an unreadable file throws IllegalArgumentException, which is reported as onFaild
        // instead of propagating.
        try {
            address = withScheme(url);
            call = client.newCall(buildRequest(address, data, path, name, listener));
        } catch (RuntimeException e) {
            logger.e("upload failed: %s", e.getMessage());
            postFail(listener, false);
            return;
        }
        // OkHttp runs these callbacks on its own threads, which is why each listener call is
        // posted to the main-thread handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                logger.e("upload failed: %s", e.getMessage());
                // Only SocketTimeoutException counts as a timeout; any other IOException gives
                // onFaild.
                postFail(listener, e instanceof java.net.SocketTimeoutException);
            }

            @Override
            public void onResponse(Call c, Response response) {
                final boolean ok = response.isSuccessful();
                // Only the status is used, so the response is closed at once to release the
                // connection; code() can still be read afterwards.
                response.close();
                if (!ok) {
                    logger.e("upload refused, code %d", response.code());
                    postFail(listener, false);
                    return;
                }
                if (listener != null) {
                    HandlerUtils.getHandler().post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            // The address posted to is the one the file is served from, so it is
                            // reported as the result.
                            listener.onSuccess(address);
                        }
                    });
                }
            }
        });
    }

    /**
     * Any IOException or RuntimeException, such as a null address or nothing to read, becomes
     * null, so blocking callers only need to test for null.
     */
    private String upload(String url, byte[] data, String path, String name, Packetlistener listener) {
        try {
            String address = withScheme(url);
            try (Response response = client.newCall(buildRequest(address, data, path, name, listener)).execute()) {
                if (!response.isSuccessful()) {
                    logger.e("upload refused, code %d", response.code());
                    return null;
                }
                return address;
            }
        } catch (IOException | RuntimeException e) {
            logger.e("upload failed: %s", e.getMessage());
            return null;
        }
    }

    private static Request buildRequest(String address, byte[] data, String path, String name,
                                        Packetlistener listener) {
        // Given bytes take precedence; the path is read only when data is null, and then it must
        // name an existing file.
        if (data == null) {
            if (path == null || !new File(path).isFile()) {
                throw new IllegalArgumentException("nothing to upload: " + path);
            }
            data = FileUtil.File2byte(path);
            if (data == null) {
                throw new IllegalArgumentException("cannot read " + path);
            }
        }
        // An empty or null name becomes "file". The type is guessed from the extension, so "b.jpg"
        // gives image/jpeg, and an unknown extension falls back to application/octet-stream.
        String fileName = name == null || name.isEmpty() ? "file" : name;
        String type = URLConnection.guessContentTypeFromName(fileName);
        RequestBody fileBody = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), data);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, fileBody)
                .build();
        // Progress is counted only when someone listens.
        if (listener != null) {
            body = new ProgressBody(body, listener);
        }
        return new Request.Builder().url(address).post(body).build();
    }

    /**
     * A null listener makes a failure silent apart from the log line already written.
     */
    private static void postFail(final Packetlistener listener, final boolean timeout) {
        if (listener == null) {
            return;
        }
        HandlerUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (timeout) {
                    listener.onTimeout();
                } else {
                    listener.onFaild();
                }
            }
        });
    }

    private static String withScheme(String url) {
        if (url == null) {
            throw new IllegalArgumentException("no upload address");
        }
        return url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
    }

    private static String nameOf(String path) {
        // "/a/b.jpg" gives "b.jpg"; a path without "/" is returned whole, because lastIndexOf
        // gives -1.
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Wraps a body and tells the listener how many of its bytes were written. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final Packetlistener listener;

        ProgressBody(RequestBody delegate, Packetlistener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total comes from the wrapped multipart body, so it includes the form headers as
            // well as the file bytes.
            final long total = contentLength();
            // The forwarding sink counts every byte on its way to the real sink; the buffer on top
            // lets the delegate write as usual.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // The running count is copied because written keeps growing before the posted
                    // Runnable runs.
                    final long current = written;
                    HandlerUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // done is true only on the write that brings the count up to total.
                            listener.progress(current, total, current == total);
                        }
                    });
                }
            });
            delegate.writeTo(counting);
            // Without this flush, bytes left in the counting buffer would never reach the sink or
            // be counted.
            counting.flush();
        }
    }
}
