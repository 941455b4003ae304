package com.dalterio.module.trackcore.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalterio.module.trackcore.RastarTrackHttpCallback;
import com.dalterio.module.trackcore.bean.TrackInfos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events that could not be delivered, kept as their JSON bodies in a JSON array in the app's
 * SharedPreferences until the server accepts them.
 */
public class TrackCache {
    private static final String PREFS_NAME = "rs_track_cache";
    private static final String KEY_EVENTS = "events";
    private final Context context;

    public TrackCache(Context context) {
        this.context = context;
    }

    /** Keeps an event that could not be delivered. */
    public void save(TrackInfos trackInfos) {
        JSONArray events = load();
        events.put(TrackApi.toJson(trackInfos));
        store(events);
    }

    /**
     * Re-posts every kept event as it was first sent. An event the server accepts (200, or 202:
     * it already has it) is dropped; any other answer or a failed post keeps it.
     */
    public void uploadCached() {
        JSONArray events = load();
        for (int i = 0; i < events.length(); i++) {
            final String json = events.optString(i);
            TrackApi.postTrack(context, "/cache", json, new RastarTrackHttpCallback() {
                @Override
                public void onSuccess(String body) {
                    try {
                        int code = new JSONObject(body).getInt("code");
                        if (code == 200 || code == 202) {
                            remove(json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int code, String errorMsg) {
                }
            });
        }
    }

    private void remove(String json) {
        JSONArray events = load();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            if (!json.equals(events.optString(i))) {
                kept.put(events.optString(i));
            }
        }
        store(kept);
    }

    private JSONArray load() {
        try {
            return new JSONArray(prefs().getString(KEY_EVENTS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void store(JSONArray events) {
        prefs().edit().putString(KEY_EVENTS, events.toString()).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
