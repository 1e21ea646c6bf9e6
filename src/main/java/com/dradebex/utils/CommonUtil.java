package com.dradebex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Helpers of the chat: GIF detection, voice clip files and their 4-byte length header.
 */
public class CommonUtil {
    /** Voice bubbles grow by this many dp per second of the clip. */
    private static final int AUDIO_DP_PER_SECOND = 6;
    /** Width of a voice bubble of zero seconds, in dp. */
    private static final int AUDIO_BASE_DP = 50;
    /** A voice bubble never gets wider than this, in dp. */
    private static final int AUDIO_MAX_DP = 200;

    /** Whether the URL names a GIF (its path ends with .gif, any case). */
    public static boolean gifCheck(String url) {
        if (url == null) {
            return false;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.toLowerCase().endsWith(".gif");
    }

    /** Whether a local file path names a GIF. */
    public static boolean gifPathCheck(String path) {
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    /**
     * A new file path for a voice clip of user uid: external storage/tudou/audio/uid/&lt;time&gt;.spx;
     * the folder is created.
     */
    public static String getAudioSavePath(int uid) {
        File dir = new File(Environment.getExternalStorageDirectory(), "tudou/audio/" + uid);
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".spx").getPath();
    }

    /** The int of four bytes, big-endian (the first byte is the highest). */
    public static int byteArray2int(byte[] b) {
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    /** Four bytes of the int, big-endian; byteArray2int reads them back. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Width in pixels of the bubble of a voice clip of audioLength seconds.
     */
    public static int getAudioBkSize(int audioLength, Context context) {
        int dp = Math.min(AUDIO_MAX_DP, AUDIO_BASE_DP + Math.max(audioLength, 0) * AUDIO_DP_PER_SECOND);
        return ScreenUtil.instance(context).dip2px(dp);
    }
}
