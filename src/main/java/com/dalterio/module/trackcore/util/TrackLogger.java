package com.dalterio.module.trackcore.util;

import android.util.Log;

/**
 * Log of the tracking part, written to android.util.Log only when debug was switched on.
 */
public class TrackLogger {
    private static final String TAG = "TrackCore";
    private static boolean debug;

    public static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static class Configer {
        private boolean debug;

        public Configer setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public void init() {
            TrackLogger.debug = debug;
        }
    }
}
