package com.dradebex.net.exception;

/**
 * A failed call: the reply's code (or ExceptionHandle's for a transport or parse failure) and the
 * text to show.
 */
public class ResponseThrowable extends Exception {
    public int code;

    public ResponseThrowable(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }
}
