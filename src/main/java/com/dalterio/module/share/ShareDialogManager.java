/*
 * Shows a share dialog after checking that at least one of the QQ, Weibo or WeChat app IDs is
 * configured in ShareConfig. Caller params are validated by content type, or, when params is null,
 * link params are built from the configured default share content. Either way, a missing thumbnail
 * is filled with the app icon, compressed by ShareUtils. The singleton keeps the last dialog and
 * callback, and completeWeixinShare and onActivityResult act on that state, so they only do
 * anything after share has shown a dialog.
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
import com.dalterio.module.share.bean.ShareContentType;
import com.dalterio.module.share.bean.ShareConfig;
import com.dalterio.module.share.callback.RSShareResultCallback;
import com.dalterio.module.share.util.ShareUtils;
import com.dalterio.module.share.view.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * @Description: 分享工具类
 */
public class ShareDialogManager {
    /**
     * Created lazily on the first getInstance call and then reused for every share.
     */
    private static ShareDialogManager sInstance;

    /**
     * Replaced each time share reaches the point of showing a dialog; the previous dialog is not
     * dismissed here.
     */
    private ShareDialog shareDialog;
    /**
     * Assigned at the very start of share, even when share later returns early without showing
     * anything.
     */
    private RSShareResultCallback resultCallback;

    private ShareDialogManager() {
    }

    /**
     * Double-checked creation that locks on RastarShareCore's class object rather than on this
     * class.
     */
    public static ShareDialogManager getInstance() {
        if (sInstance == null) {
            synchronized (RastarShareCore.class) {
                if (sInstance == null) {
                    sInstance = new ShareDialogManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * 分享，params为空时使用配置文件中的分享内容
     */
    public void share(Context context, RastarShareParams params, RSShareResultCallback callback) {
        this.resultCallback = callback;
        ShareConfig config = ShareConfig.getInstance(context);
        // ShareConfig stores an app ID only together with its key, so this passes only when at
        // least one platform has a complete pair.
        if (TextUtils.isEmpty(config.getQqAppId()) &&
                TextUtils.isEmpty(config.getWbAppId()) &&
                TextUtils.isEmpty(config.getWxAppId())) {
            //未配置对应分享参数
            ShareUtils.showToast(context, "未配置对应分享参数");
            return;
        }

        // The icon is rendered before params are inspected, even when the caller already supplies
        // a thumb.
        Bitmap drawableBitmap = null;
        try {
            Drawable appIcon = ShareUtils.getAppIcon(context, context.getApplicationContext().getPackageName());
            // Adaptive icons (API 26 and later) are not BitmapDrawables, so they are drawn onto a
            // new bitmap at their intrinsic size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appIcon instanceof AdaptiveIconDrawable) {
                drawableBitmap = Bitmap.createBitmap(appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(drawableBitmap);
                appIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                appIcon.draw(canvas);
            } else {
                // A null icon or any other drawable type throws here and is caught below, which
                // leaves drawableBitmap null.
                drawableBitmap = ((BitmapDrawable) appIcon).getBitmap();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Stays null when no icon could be read; otherwise this is a re-decoded JPEG of about 19
        // KB or less.
        Bitmap icoBitMap = ShareUtils.compressBitmap(drawableBitmap);

        // With non-null params but a null content type, no dialog, toast or callback follows.
        if (params != null && params.getContentType() != null) {

            // A content type not listed here passes with no field check.
            switch (params.getContentType()) {
                case TEXT:
                    if (TextUtils.isEmpty(params.getTextConent())) {
                        ShareUtils.showToast(context, "RastarShareParams 配置不完整");
                        return;
                    }
                    break;
                case LINK_CONECTION:
                    if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getDescription())
                            || TextUtils.isEmpty(params.getWebpageUrl())) {
                        ShareUtils.showToast(context, "RastarShareParams 配置不完整");
                        return;
                    }
                    break;
                // Only title and description are checked for IMAGE; none of the image source
                // fields are.
                case IMAGE:
                    if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getDescription())) {
                        ShareUtils.showToast(context, "RastarShareParams 配置不完整");
                        return;
                    }
                    break;
                case VIDEO:
                    if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getDescription())
                            || TextUtils.isEmpty(params.getVideoUrl())) {
                        ShareUtils.showToast(context, "RastarShareParams 配置不完整");
                        return;
                    }
                    break;
            }

            // 未设置缩略图时使用应用图标
            if (params.getThumb() == null) {

                if (icoBitMap == null) {
                    ShareUtils.showToast(context, "无法获取缩略图");
                    return;
                } else {
                    // This writes the icon into the caller's own params object.
                    params.setThumb(icoBitMap);
                }

                shareDialog = new ShareDialog(context, params);
                shareDialog.setResultCallback(resultCallback).show();

            } else {

                shareDialog = new ShareDialog(context, params);
                shareDialog.setResultCallback(resultCallback).show();
            }
        }
        // This is a separate check rather than an else, so it runs only when the caller passed no
        // params.
        if (params == null) {

            // webpageUrl is not checked because ShareConfig sets the title, description and URL
            // together or not at all.
            if (TextUtils.isEmpty(config.getShareTitle()) || TextUtils.isEmpty(config.getShareDescription())) {
                ShareUtils.showToast(context, "未配置分享内容");
                return;
            }
            if (icoBitMap == null) {
                ShareUtils.showToast(context, "无法获取缩略图");
                return;
            }

            params = new RastarShareParams()
                    .setContentType(ShareContentType.LINK_CONECTION)
                    .setTitle(config.getShareTitle())
                    .setDescription(config.getShareDescription())
                    .setWebpageUrl(config.getShareWebpageUrl())
                    .setThumb(icoBitMap);

            shareDialog = new ShareDialog(context, params);
            shareDialog.setResultCallback(resultCallback).show();
        }
    }

    /**
     * 微信分享授权中时，回调分享成功并关闭分享弹窗
     */
    public void completeWeixinShare() {

        if (shareDialog != null && shareDialog.isShowing()) {
            // The callback fires only while WeChat is the selected platform and the dialog reports
            // that it is authorizing.
            if (SHARE_MEDIA.WEIXIN.equals(shareDialog.getShareMedia()) && shareDialog.getAuthorizing()) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
                shareDialog.invokeTracker("trackShareWeiXinNodeLog");
                shareDialog.dismiss();
            }
        }
    }

    /**
     * @Description: 将界面的onActivityResult转发给分享弹窗
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing until a dialog has been created; after that, results go to the most recent
        // dialog even once it has closed.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
