/*
 * Converts strings to and from Base64 through a given charset, falling back to UTF-8 when the
 * charset is null or empty.
 */
package com.dradebex.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * <p>
 * Base64工具类, 提供Base64的编码与解码
 */
public class Base64Utils {

    public Base64Utils() {
    }

    /**
     * 编码
     *
     * @param str     待编码的字符串
     * @param charset 编码
     * @return 返回已编码的字符串
     */
    public static String encode(String str, String charset) {
        String encoded = "";
        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }

        try {
            byte[] data = str.getBytes(charset);
            // Base64.DEFAULT wraps output lines at 76 characters and ends with a newline.
            encoded = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset is only logged here, so encode returns the empty initial value.
            e.printStackTrace();
        }

        return encoded;
    }

    /**
     * 解码
     *
     * @param str     等待解码的字符串
     * @param charset 编码
     * @return 返回已解码的字符串
     */
    public static String decode(String str, String charset) {
        String decoded = "";
        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }

        // Sits outside the try, so malformed Base64 throws IllegalArgumentException to the caller;
        // only an unknown charset is caught, leaving the empty result.
        byte[] data = Base64.decode(str, Base64.DEFAULT);
        try {
            decoded = new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return decoded;
    }
}
