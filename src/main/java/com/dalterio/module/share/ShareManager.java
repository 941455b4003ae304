/*
 * Validates a share request and runs it through a new ShareExecutor, which is kept so that later
 * Activity callbacks reach the most recent share. share() checks that at least one app id is
 * configured, that the chosen platform has its own id, and that the content type's required fields
 * are set. The first failed check shows a toast and stops without calling the callback. When the
 * caller gives no thumbnail, the app icon, converted to a bitmap and compressed, is used instead.
 * The hosting Activity must forward onResume and handleActivityResult so that WeChat and Weibo
 * outcomes reach the stored callback.
 */
package com.dalterio.module.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.dalterio.module.share.bean.RastarShareParams;
import com.dalterio.module.share.bean.ShareConfig;
import com.dalterio.module.share.bean.SharePlatformType;
import com.dalterio.module.share.callback.RSShareResultCallback;
import com.dalterio.module.share.util.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareManager {

    private static ShareManager instance;
    private ShareExecutor executor;
    /**
     * Kept across calls: a share made with a null callback reuses whatever callback an earlier
     * share set.
     */
    private RSShareResultCallback callback;

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (RastarShareCore.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    private ShareManager() {
    }

    /**
     * 分享核心方法
     */
    public void share(Context context, RastarShareParams params, RSShareResultCallback callback) {
        // Example: share(ctx, p, cb) followed by share(ctx, p2, null) delivers both results to cb.
        if (callback != null) {
            this.callback = callback;
        }

        ShareConfig shareConfig = ShareConfig.getInstance(context);
        // Stops only when all three ids are empty; one configured id lets any platform through to
        // the per-platform checks below.
        if (TextUtils.isEmpty(shareConfig.getQqAppId()) &&
                TextUtils.isEmpty(shareConfig.getWbAppId()) &&
                TextUtils.isEmpty(shareConfig.getWxAppId())) {
            ShareUtils.showToast(context, "未配置对应分享参数");
            return;
        }

        // 提前获取缩略图
        Bitmap thumb = null;
        try {
            // The icon is converted before any validation, so this work also runs for requests
            // that are rejected later.
            Drawable appIcon = ShareUtils.getAppIcon(context, context.getApplicationContext().getPackageName());
            // Adaptive icons on API 26 and later are drawn onto an ARGB_8888 bitmap of their
            // intrinsic size instead of being cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appIcon instanceof AdaptiveIconDrawable) {
                thumb = Bitmap.createBitmap(appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(thumb);
                appIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                appIcon.draw(canvas);
            } else {
                // Any other kind of drawable makes this cast throw; the Throwable catch then
                // leaves thumb null.
                thumb = ((BitmapDrawable) appIcon).getBitmap();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Bitmap compressedThumb = ShareUtils.compressBitmap(thumb);

        // 如果用户未配置对应分享平台参数 给予提示
        if (params != null && params.getmPlatformType() == null) {
            // A null params skips every check below and shares nothing; only a non-null params
            // with no platform type gets this toast.
            ShareUtils.showToast(context, "请配置对应分享平台");
            return;
        }
        // 判断平台配置是否完整
        if (params != null && params.getmPlatformType() != null) {
            SharePlatformType type = params.getmPlatformType();
            // Platforms are matched by their type string: qq and qq_zone need the QQ id, wechat
            // and wechat_friend need the WeChat id, and sina needs the Weibo id.
            if (TextUtils.isEmpty(shareConfig.getQqAppId()) && (type.getType().equals("qq") || type.getType().equals("qq_zone"))) {
                ShareUtils.showToast(context, "请配置对应分享平台");
                return;
            }

            if (TextUtils.isEmpty(shareConfig.getWxAppId()) && (type.getType().equals("wechat") || type.getType().equals("wechat_friend"))) {
                ShareUtils.showToast(context, "请配置对应分享平台");
                return;
            }

            if (TextUtils.isEmpty(shareConfig.getWbAppId()) && type.getType().equals("sina")) {
                ShareUtils.showToast(context, "请配置对应分享平台");
                return;
            }
        }

        // 进行分享内容的完整性校验
        if (params != null && params.getContentType() != null) {
            // Required fields per type: a link needs title, description and webpage URL; text
            // needs text content; an image needs title and description; a video needs title,
            // description and video URL. A null content type skips both validation and sharing.
            switch (params.getContentType()) {
                case LINK_CONECTION:
                    if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getDescription()) ||
                            TextUtils.isEmpty(params.getWebpageUrl())) {
                        ShareUtils.showToast(context, "RastarShareParams 配置不完整");
                        return;
                    }
                    break;
                case TEXT:
                    if (TextUtils.isEmpty(params.getTextConent())) {
                        ShareUtils.showToast(context, "RastarShareParams 配置不完整");
                        return;
                    }
                    break;
                case IMAGE:
                    if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getDescription())) {
                        ShareUtils.showToast(context, "RastarShareParams 配置不完整");
                        return;
                    }
                    break;
                case VIDEO:
                    if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getDescription()) ||
                            TextUtils.isEmpty(params.getVideoUrl())) {
                        ShareUtils.showToast(context, "RastarShareParams 配置不完整");
                        return;
                    }
                    break;
            }

            // 确定是否设置了缩略图
            if (params.getThumb() == null) {
                // A caller's thumb takes precedence; the app icon is used only when none was set,
                // and the share is refused when neither exists.
                if (compressedThumb == null) {
                    ShareUtils.showToast(context, "无法获取缩略图");
                    return;
                } else {
                    // Writes the icon into the caller's params object, so a reused params keeps it
                    // for later shares.
                    params.setThumb(compressedThumb);
                    // Replacing executor drops the previous one, so onResume and
                    // handleActivityResult act only on this latest share.
                    executor = new ShareExecutor(context, params).setCallback(this.callback);
                    executor.share();
                }
            } else {
                executor = new ShareExecutor(context, params).setCallback(this.callback);
                executor.share();
            }
        }
    }

    /**
     * 在Activity的onResume方法进行调用
     */
    public void onResume() {
        // Treats a return to the Activity after a WEIXIN share as success while authPending is
        // still set; clearing the flag afterwards stops a second resume from reporting again.
        if (executor != null && SHARE_MEDIA.WEIXIN.equals(executor.getShareMedia())
                && executor.isAuthPending()) {
            if (this.callback != null) {
                this.callback.onSuccess();
            }
            executor.invokeTrackerMethod("trackShareWeiXinNodeLog");
            executor.setAuthPending(false);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode,Intent data) {
         // Forwarded to the latest executor, which delivers Weibo results to the callback it was
         // given.
         if(executor != null){
             executor.handleActivityResult(requestCode,resultCode,data);
         }
    }
    
}
