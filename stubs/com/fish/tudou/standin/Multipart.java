/*
 * Stand-in server's reader of multipart/form-data upload bodies.
 */
package com.fish.tudou.standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Returns only the first part's content, with its headers skipped; with no boundary, no first
 * boundary or no header end, it returns the whole body.
 */
final class Multipart {

    private Multipart() {
    }

    /** The content of the first part of a multipart body whose Content-Type is type. */
    static byte[] firstPart(byte[] body, String type) {
        int at = type.indexOf("boundary=");
        if (at < 0) return body;
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        if (start < 0) return body;
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (headersEnd < 0) return body;
        int contentStart = headersEnd + 4;
        int next = indexOf(body, ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), contentStart);
        return Arrays.copyOfRange(body, contentStart, next < 0 ? body.length : next);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
