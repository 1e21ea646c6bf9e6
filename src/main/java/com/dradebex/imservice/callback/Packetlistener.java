package com.dradebex.imservice.callback;

/**
 * Answer of one request: a reply from the IM server or the result of an upload. onSuccess gets
 * the reply (a CodedInputStream on the reply body for IM requests, the file's address for an
 * upload), onFaild a failure, onTimeout no answer within the timeout. progress reports the bytes
 * sent so far by an upload.
 */
public abstract class Packetlistener<T> {
    /** Used when the caller gives no timeout, in milliseconds. */
    public static final long DEFAULT_TIMEOUT = 8000L;

    private final long timeout;

    public Packetlistener() {
        this(DEFAULT_TIMEOUT);
    }

    public Packetlistener(long timeout) {
        this.timeout = timeout;
    }

    /** Timeout of the request in milliseconds. */
    public long getTimeout() {
        return timeout;
    }

    public abstract void onSuccess(T response);

    public abstract void onFaild();

    public abstract void onTimeout();

    /**
     * Bytes sent so far of totalBytes; done once all are sent. Does nothing unless overridden.
     */
    public void progress(long currentBytes, long totalBytes, boolean done) {
    }
}
