/*
 * Sends tracking data over HTTP. Each post* method turns a TrackInfos into JSON and posts it to
 * the ini's trackUrl plus its own path, through post. post does the network exchange on a pool
 * thread and hands the status and body to the callback on the main looper. TrackCache reuses
 * toJson and postTrack to keep events and re-send them.
 */
package com.dalterio.module.trackcore.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalterio.module.share.util.ShareUtils;
import com.dalterio.module.trackcore.RastarTrackHttpCallback;
import com.dalterio.module.trackcore.bean.TrackInfos;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts to the servers named in the settings asset, off the main thread, and answers on the main
 * thread.
 */
public class TrackApi {
    /**
     * A cached pool gives each post an idle or new thread with no upper limit, so several posts
     * can run at once and their answers can arrive in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback runs there, whichever pool thread made the post.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts a JSON body to url. onSuccess gets the body of a 2xx answer; any other status or a
     * transport error goes to onFail.
     */
    public static void post(final String url, final String json, final RastarTrackHttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the exchange fails before a status is read, for example on a
                // connect timeout. That is how onFail tells "no answer" apart from an HTTP error.
                int code = -1;
                String result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each wait up to 10 s before throwing; the exception then
                    // lands in the catch below.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // The body is written and the stream closed before getResponseCode sends the
                    // request and reads the status.
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                    code = conn.getResponseCode();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // Statuses below 400 read the normal stream, and 400 and up read the error
                    // stream, which can be null. Try-with-resources skips closing a null resource,
                    // and the loop checks for it.
                    try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; in != null && (n = in.read(buf)) > 0; ) {
                            body.write(buf, 0, n);
                        }
                    }
                    conn.disconnect();
                    result = body.toString("UTF-8");
                } catch (Exception e) {
                    // The exception's text becomes the answer, while code keeps whatever value it
                    // had reached. A failure while reading a 500 body therefore still reports 500.
                    result = String.valueOf(e);
                }
                final int status = code;
                final String answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200 to 299 count as success. A 204 gives onSuccess an empty body,
                        // while a 3xx status read from the normal stream still goes to onFail.
                        if (status >= 200 && status < 300) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onFail(status, answer);
                        }
                    }
                });
            }
        });
    }

    /**
     * The post* methods differ only in their path; for example, postDot sends to trackUrl +
     * "/dot".
     */
    public static void postActive(Context context, TrackInfos trackInfos, RastarTrackHttpCallback callback) {
        postTrack(context, "/active", toJson(trackInfos), callback);
    }

    public static void postDeviceInfo(Context context, TrackInfos trackInfos, RastarTrackHttpCallback callback) {
        postTrack(context, "/deviceInfo", toJson(trackInfos), callback);
    }

    public static void postRole(Context context, TrackInfos trackInfos, RastarTrackHttpCallback callback) {
        postTrack(context, "/role", toJson(trackInfos), callback);
    }

    public static void postDot(Context context, TrackInfos trackInfos, RastarTrackHttpCallback callback) {
        postTrack(context, "/dot", toJson(trackInfos), callback);
    }

    public static void postRunLog(Context context, TrackInfos trackInfos, RastarTrackHttpCallback callback) {
        postTrack(context, "/runLog", toJson(trackInfos), callback);
    }

    public static void postRunError(Context context, TrackInfos trackInfos, RastarTrackHttpCallback callback) {
        postTrack(context, "/runError", toJson(trackInfos), callback);
    }

    public static void postGyro(Context context, TrackInfos trackInfos, RastarTrackHttpCallback callback) {
        postTrack(context, "/gyro", toJson(trackInfos), callback);
    }

    public static void postRoleTask(Context context, TrackInfos trackInfos, RastarTrackHttpCallback callback) {
        postTrack(context, "/roleTask", toJson(trackInfos), callback);
    }

    /** Posts a TrackInfos JSON body to the settings' trackUrl followed by path. */
    static void postTrack(Context context, String path, String json, RastarTrackHttpCallback callback) {
        // The ini is read on every post. If trackUrl is missing, getProperty gives null and the
        // URL becomes "null/dot". new URL rejects that, so onFail gets -1 with the exception text.
        post(ShareUtils.loadProperties(context, "sjoys_sdk.ini").getProperty("trackUrl") + path, json, callback);
    }

    /**
     * The JSON body of a TrackInfos, its ten fields in a fixed order, so the same event always
     * gives the same text. TrackCache keeps and re-posts this text.
     */
    static String toJson(TrackInfos trackInfos) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("time", trackInfos.getTime());
        fields.put("basicInfoStr", trackInfos.getBasicInfoStr());
        fields.put("sdkRunLogInfoStr", trackInfos.getSdkRunLogInfoStr());
        fields.put("sdkRunErrInfoStr", trackInfos.getSdkRunErrInfoStr());
        fields.put("sdkDotInfoStr", trackInfos.getSdkDotInfoStr());
        fields.put("roleInfoStr", trackInfos.getRoleInfoStr());
        fields.put("deviceActiveInfoStr", trackInfos.getDeviceActiveInfoStr());
        fields.put("gyroInfoStr", trackInfos.getGyroInfoStr());
        fields.put("trackEvent", trackInfos.getTrackEvent());
        fields.put("sdkRoleTaskStr", trackInfos.getSdkRoleTaskStr());
        // Each getter's value goes in as is; no field is encoded or trimmed here.
        return new JSONObject(fields).toString();
    }
}
