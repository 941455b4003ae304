package com.dalterio.framework.callback;

import android.os.Bundle;

/**
 * Answer of a login exchange with the login server, on the main thread.
 */
public interface RSCLoginCallback {
    /** info holds the server's uid and token. */
    void onSuccess(Bundle info);

    /** msg is the server's message or the transport error. */
    void onFail(String msg);
}
