package com.dalterio.module.g;

import android.content.Context;

import com.dalterio.module.trackcore.TrackReporter;

/**
 * 统计上报
 */
public class StatsReporter {

    /**
     * 上报事件，作为打点交给 TrackReporter
     *
     * @param context 上下文
     * @param event   事件名
     */
    public static void trackEvent(Context context, String event) {
        TrackReporter.reportDot(event);
    }
}
