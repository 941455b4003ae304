package com.dalterio.framework.f;

import android.content.Context;

import com.dalterio.module.share.util.ShareUtils;

/**
 * Build settings read from the asset sjoys_sdk.ini.
 */
public class b {
    /** The build's channel id (cchId). */
    public static String d(Context context) {
        return ShareUtils.loadProperties(context, "sjoys_sdk.ini").getProperty("cchId");
    }
}
