// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer.SVGAParser), which no registry
// serves. It reads an animation from an asset or a URL on a worker thread and unpacks it: a
// 1.x file is a zip archive, a 2.x file is zlib-deflated movie data. Data that is neither, or that
// can't be read, is reported through onError; otherwise onComplete gets the entity. Both answers
// come on the main thread. The stand-in does not decode the movie's drawing instructions.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    /** Frames and frame rate given to every parsed movie: one loop lasts a second. */
    private static final int FRAMES = 20;
    private static final int FPS = 20;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(final String assetName, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    in = context.getAssets().open(assetName);
                    deliver(decode(readAll(in)), callback);
                } catch (IOException e) {
                    deliver(null, callback);
                } finally {
                    close(in);
                }
            }
        }, "SVGAParser").start();
    }

    public void parse(final URL url, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    in = url.openStream();
                    deliver(decode(readAll(in)), callback);
                } catch (IOException e) {
                    deliver(null, callback);
                } finally {
                    close(in);
                }
            }
        }, "SVGAParser").start();
    }

    private void deliver(final byte[] movie, final ParseCompletion callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (movie == null) {
                    callback.onError();
                } else {
                    callback.onComplete(new SVGAVideoEntity(movie, FRAMES, FPS));
                }
            }
        });
    }

    /** The unpacked movie data, or null when the bytes are not an SVGA file. */
    private static byte[] decode(byte[] data) throws IOException {
        if (data.length >= 2 && data[0] == 'P' && data[1] == 'K') {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipEntry entry;
            boolean any = false;
            while ((entry = zip.getNextEntry()) != null) {
                any = true;
                if (entry.getName().startsWith("movie.")) {
                    out.write(readAll(zip));
                }
            }
            return any ? out.toByteArray() : null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
        return out.size() > 0 ? out.toByteArray() : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
