// Stand-in for the UMeng share SDK (not served): shares to WeChat, WeChat Moments, QQ or QZone by
// opening the platform's app with an ACTION_SEND intent. A platform whose app is not installed
// fails with error 2008. WeChat (not Moments) sends nothing back, so that share stays pending.
// Weibo is not shared here: the share code uses the Weibo API for it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    /** Extra carrying an image given as a bitmap rather than a URL or path. */
    public static final String EXTRA_IMAGE_BITMAP = "share_image_bitmap";

    private final Activity activity;
    private final Intent intent = new Intent(Intent.ACTION_SEND);
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, web.getDescription() + "\n" + web.getUrl());
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        intent.setType("image/*");
        if (image.getUrl() != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image.getUrl()));
        } else {
            intent.putExtra(EXTRA_IMAGE_BITMAP, image.getBitmap());
        }
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, video.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, video.getDescription());
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(video.getUrl()));
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        String appPackage = platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE
                ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            activity.getPackageManager().getPackageInfo(appPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(platform, new Throwable("错误码：2008 错误信息：没有安装应用"));
            return;
        }
        intent.setPackage(appPackage);
        activity.startActivity(intent);
        if (platform != SHARE_MEDIA.WEIXIN) {
            listener.onResult(platform);
        }
    }
}
