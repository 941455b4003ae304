package com.dalterio.module.trackcore;

/**
 * Answer of one post to the server, always on the main thread.
 */
public interface RastarTrackHttpCallback {
    /** The server answered; body is what it sent back. */
    void onSuccess(String body);

    /** The post did not get an answer: code is the HTTP status, or -1 when none came. */
    void onFail(int code, String errorMsg);
}
