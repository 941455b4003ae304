// Stand-in for the SDK's logger library: info messages go to the Android log.
package com.rastargame.sdk.libs.logger;

import android.util.Log;

public class Logger {

    public static void i(String msg) {
        Log.i("Logger", msg);
    }
}
