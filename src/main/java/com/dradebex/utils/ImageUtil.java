package com.dradebex.utils;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picture sizes and thumbnail addresses for the chat and the lists.
 */
public class ImageUtil {
    /** A size written into a file name, such as "a_600x300.jpg". */
    private static final Pattern SIZE_IN_NAME = Pattern.compile("(\\d+)[xX*](\\d+)(?=[^/\\d]*$)");

    /**
     * {width, height} of the picture: read from the file when path is a local file, else from a
     * size written into the name ("_600x300"); {0, 0} when neither tells it.
     */
    public static float[] getSimpleImageUrl(String path) {
        if (path == null) {
            return new float[]{0, 0};
        }
        if (new File(path).isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return new float[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
        }
        Matcher m = SIZE_IN_NAME.matcher(path);
        if (m.find()) {
            return new float[]{Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2))};
        }
        return new float[]{0, 0};
    }

    /**
     * The address of the picture's thumbnail. The upload server keeps no separate thumbnails, so
     * this is the picture's own address, and callers load the original only.
     */
    public static String getSimpleImageUrlString(String url) {
        return url;
    }
}
