/*
 * Each method records one fixed analytics event name through StatsReporter.trackEvent.
 * ShareExecutor looks up the per-platform "_done" methods by name and invokes them by reflection
 * after a share succeeds, so renaming one or changing its single Context parameter silently loses
 * that event.
 */
package com.dalterio.module.share;

import android.content.Context;

import com.dalterio.module.g.StatsReporter;

/**
 * 分享统计
 *
 */
public class RSShareTracker {

    /**
     * 分享统计
     * @param context
     */
    public static void trackShareNodeLog(Context context){
        // Unlike the other methods, this event has no "_done" suffix and is not tied to one
        // platform.
        StatsReporter.trackEvent(context, "share_index");
    }

    /**
     * 微信好友分享成功
     * @param context
     */
    public static void trackShareWeiXinNodeLog(Context context){
        StatsReporter.trackEvent(context, "share_weixin_done");
    }

    /**
     * 微信朋友圈分享成功
     * @param context
     */
    public static void trackShareWeiXinPYQNodeLog(Context context){
        StatsReporter.trackEvent(context, "share_weixinpyq_done");
    }

    /**
     * 微博分享成功
     * @param context
     */
    public static void trackShareWeiBoNodeLog(Context context){
        StatsReporter.trackEvent(context, "share_weibo_done");
    }

    /**
     * QQ分享成功
     * @param context
     */
    public static void trackShareQQNodeLog(Context context){
        StatsReporter.trackEvent(context, "share_qq_done");
    }

    /**
     * QQ空间分享成功
     * @param context
     */
    public static void trackShareQZoneNodeLog(Context context){
        StatsReporter.trackEvent(context, "share_qzone_done");
    }

    /**
     * 链接分享成功
     * @param context
     */
    public static void trackShareURLNodeLog(Context context){
        StatsReporter.trackEvent(context, "share_url_done");
    }

}
