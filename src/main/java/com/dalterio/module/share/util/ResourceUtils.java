/*
 * Looks up resource IDs by name in the calling app's own package, so that layouts, styles, view
 * IDs and drawables can be found at runtime.
 */
package com.dalterio.module.share.util;

import android.content.Context;

public class ResourceUtils {

    /**
     * Returns 0 when the context is null or when no layout with that name exists, so callers must
     * check for 0 before inflating. The three methods below follow the same rule for their own
     * resource types.
     */
    public static int getLayoutId(Context context, String identifyName) {
        if (context != null) {
            return context.getResources().getIdentifier(identifyName,
                    "layout",
                    context.getPackageName());
        }
        return 0;
    }

    public static int getStyleId(Context context, String identifyName) {
        if (context != null) {
            return context.getResources().getIdentifier(identifyName,
                    "style",
                    context.getPackageName());
        }
        return 0;
    }

    public static int getViewId(Context context, String identifyName) {
        if (context != null) {
            return context.getResources().getIdentifier(identifyName,
                    "id",
                    context.getPackageName());
        }
        return 0;
    }

    public static int getDrawableId(Context context, String identifyName) {
        if (context != null) {
            return context.getResources().getIdentifier(identifyName,
                    "drawable",
                    context.getPackageName());
        }
        return 0;
    }
}
