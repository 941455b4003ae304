/*
 * Decides whether the current channel is one of a fixed list of channel IDs by comparing the
 * string from b.d against each entry of RS_CCH_ID.
 */
package com.dalterio.msdk.platform;

import android.content.Context;

import com.dalterio.framework.f.b;

public class PlatformHelper {
    private static final String[] RS_CCH_ID = {
            "100",
            "185",
            "212",
            "213",
            "214",
            "215",
            "216",
            "217",
            "218",
            "219",
            "220",
            "221"
    };

    public static boolean isRaStarPlatform(Context context) {
        boolean isRaStarPlatform = false;
        String channelId = b.d(context);
        for (String rsChannel : RS_CCH_ID) {
            // An exact string match is needed. The loop stops at the first hit, and with no match
            // the method returns false.
            if (channelId.equals(rsChannel)) {
                isRaStarPlatform = true;
                break;
            }
        }
        return isRaStarPlatform;
    }
}
