// Stand-in for the UMeng share SDK (not served): its error log, written to the Android log.
package com.umeng.socialize.utils;

import android.util.Log;

public class SLog {

    public static void error(Throwable t) {
        Log.e("SLog", String.valueOf(t), t);
    }
}
