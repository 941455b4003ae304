package com.dalterio.msdk.platform.api;

/**
 * The channel settings a channel adapter reads, from the asset sjoys_sdk.ini.
 */
public class PlatformConfig {
    private final String mAppKey;

    PlatformConfig(String appKey) {
        mAppKey = appKey;
    }

    /** The channel SDK's game key (appKey). */
    public String getmAppKey() {
        return mAppKey;
    }
}
