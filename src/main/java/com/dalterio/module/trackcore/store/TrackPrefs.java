/*
 * Stores the tracking key, run id and OAID as strings in one private SharedPreferences file. Each
 * static method opens that file from the given context, and the readers return "" for a value
 * never written.
 */
package com.dalterio.module.trackcore.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tracking values kept in the app's SharedPreferences.
 */
public class TrackPrefs {
    private static final String PREFS_NAME = "rs_track_prefs";
    private static final String KEY_KEY = "key";
    private static final String KEY_RUN_ID = "run_id";
    private static final String KEY_OAID = "oaid";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveKey(Context context, String key) {
        // apply() updates the in-memory prefs at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putString(KEY_KEY, key).apply();
    }

    public static void saveRunId(Context context, String runId) {
        prefs(context).edit().putString(KEY_RUN_ID, runId).apply();
    }

    public static String getRunId(Context context) {
        return prefs(context).getString(KEY_RUN_ID, "");
    }

    /** The device's OAID when one has been stored, else "". */
    public static String getOaid(Context context) {
        return prefs(context).getString(KEY_OAID, "");
    }
}
