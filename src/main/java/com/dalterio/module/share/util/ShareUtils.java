/*
 * Collects share helpers. These read the app icon through PackageManager, shrink a bitmap by
 * re-encoding it as JPEG, load a properties asset, and show one reusable toast near the bottom of
 * the screen.
 */
package com.dalterio.module.share.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ShareUtils {

    /**
     * A single Toast that every showToast call reuses, so a new message replaces the text of the
     * current one instead of queuing behind it.
     */
    private static Toast toast;

    /**
     * Returns null for an empty package name or an unknown package; otherwise it returns the icon
     * of the application with that package.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            Context appContext = context.getApplicationContext();
            PackageManager pm = appContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (pi == null) {
                return null;
            }
            return pi.applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for null input. The result has the same dimensions as the input, but its pixels
     * come from lossy JPEG, so any transparency is lost.
     */
    public static Bitmap compressBitmap(Bitmap image) {
        if (image != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 100;
            // Integer division in KB, so the loop stops once the JPEG is below 19 × 1024 = 19456
            // bytes, or after the pass at quality 0. Quality runs 100, 100, 90, 80 and so on,
            // because the first pass repeats quality 100.
            while (baos.toByteArray().length / 1024 > 18 && options >= 0) {
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, options, baos); // 这里压缩options%！
                options -= 10;
            }
            // The bitmap is decoded from whichever encoding was last written, which may still be
            // above the limit after the quality 0 pass.
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            return BitmapFactory.decodeStream(isBm, null, null);
        }
        return null;
    }

    /**
     * Returns null on any IOException, including a missing asset. The reader is closed by
     * try-with-resources and decodes with the platform default charset.
     */
    public static Properties loadProperties(Context context, String path) {
        try {
            Resources resources = context.getResources();
            InputStream assetFile = resources.getAssets().open(path);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetFile))) {
                Properties props = new Properties();
                props.load(reader);
                return props;
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The toast is built from the context of the first call and kept for later calls. The offset
     * is 64 dp in pixels, rounded; for example, at density 1.5 it is (int)(96 + 0.5) = 96 px above
     * the bottom.
     */
    public static void showToast(Context context, CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
            toast.setText(text);
        } else {
            toast.setText(text);
        }
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (64 * context.getResources().getDisplayMetrics().density + 0.5));
        toast.show();
    }
}
