/*
 * Performs one share for a single RastarShareParams: share() maps the platform type to an Umeng
 * SHARE_MEDIA, and dispatchByContentType picks the web, text, image or video builder. For SINA the
 * message goes through a Weibo SDK client created in share(), and its result arrives later through
 * handleActivityResult and WeiboShareCallback. Every other platform goes through an Umeng
 * ShareAction and reports through umShareListener. Both result paths fire a tracker method by
 * reflection and then the caller's RSShareResultCallback, while shareMedia and authPending, set by
 * the listener, are read by ShareManager.onResume.
 */
package com.dalterio.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.rastargame.sdk.libs.logger.Logger;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.dalterio.module.share.bean.RastarShareParams;
import com.dalterio.module.share.bean.ShareConfig;
import com.dalterio.module.share.callback.RSShareResultCallback;
import com.dalterio.module.share.util.ShareUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class ShareExecutor {

    /**
     * Weibo permission scopes passed to AuthInfo when the SINA client is registered in share().
     */
    private static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                    "follow_app_official_microblog," + "invitation_write";
    /**
     * Must be an Activity for every non-SINA path, because each ShareAction builder casts it; it
     * is also the argument passed to each tracker method.
     */
    private Context context;
    private RastarShareParams params;
    /**
     * Created only in the SINA branch of share() when a Weibo app id is configured; while it is
     * null, every Weibo send and handleActivityResult does nothing.
     */
    private IWBAPI weiboApi;
    /**
     * RSShareTracker, resolved by name in the constructor; it stays null if that lookup fails, and
     * invokeTrackerMethod retries the lookup.
     */
    private Class trackerClass;
    /**
     * Last platform reported by umShareListener.onStart; the Weibo SDK path never sets it.
     */
    private SHARE_MEDIA shareMedia;
    /**
     * True from an Umeng onStart for WEIXIN until a later Umeng callback or ShareManager.onResume
     * clears it; while it is true, a resume of the Activity counts as a WeChat success.
     */
    private boolean authPending;

    private RSShareResultCallback callback;

    public SHARE_MEDIA getShareMedia() {
        return shareMedia;
    }

    public void setShareMedia(SHARE_MEDIA shareMedia) {
        this.shareMedia = shareMedia;
    }

    public boolean isAuthPending() {
        return authPending;
    }

    public void setAuthPending(boolean authPending) {
        this.authPending = authPending;
    }

    public ShareExecutor(Context context, RastarShareParams params) {
        this.context = context;
        this.params = params;
        try {
            this.trackerClass = Class.forName("com.dalterio.module.share.RSShareTracker");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public ShareExecutor setCallback(RSShareResultCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Sends at most one message; a null params returns without ever invoking the callback, and a
     * platform type outside the five cases below does nothing.
     */
    public void share() {
        if (params == null) {
            return;
        }
        switch (params.getmPlatformType()) {
            case QQ:
                dispatchByContentType(params, SHARE_MEDIA.QQ);
                break;
            case QQZONE:
                dispatchByContentType(params, SHARE_MEDIA.QZONE);
                break;
            case SINA:
                ShareConfig shareConfig = ShareConfig.getInstance(context);
                // With no Weibo app id, the SINA case neither sends anything nor reports anything
                // to the callback.
                if (!TextUtils.isEmpty(shareConfig.getWbAppId())) {
                    AuthInfo authInfo = new AuthInfo(context,shareConfig.getWbAppId() ,"https://www.studio.example",WEIBO_SCOPE);
                    // Stored in a field because handleActivityResult reuses this same client to
                    // decode the result intent.
                    weiboApi = WBAPIFactory.createWBAPI(context);
                    weiboApi.registerApp(context,authInfo);

                    dispatchByContentType(params, SHARE_MEDIA.SINA);
                }
                break;
            case WECHAT:
                dispatchByContentType(params, SHARE_MEDIA.WEIXIN);
                break;
            case WECHAT_FRIEND:
                dispatchByContentType(params, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            default:
                break;
        }
    }

    /**
     * 根据发送的内容类型进行分发
     *
     */
    private void dispatchByContentType(RastarShareParams params, SHARE_MEDIA platform) {
        // LINK_CONECTION, TEXT, IMAGE and VIDEO each map to one builder; any other content type
        // sends nothing.
        switch (params.getContentType()) {
            case LINK_CONECTION:
                shareWebpage(params, platform);
                break;
            case TEXT:
                shareText(params, platform);
                break;
            case IMAGE:
                shareImage(params, platform);
                break;
            case VIDEO:
                shareVideo(params, platform);
                break;
            default:
                break;
        }
    }

    /**
     * 分享网页
     *
     */
    private void shareWebpage(RastarShareParams params, SHARE_MEDIA platform) {
        // For SINA the webpage is sent as a Weibo WebpageObject together with a TextObject; every
        // other platform gets an Umeng UMWeb.
        if (platform.equals(SHARE_MEDIA.SINA)) {
            WeiboMultiMessage message = new WeiboMultiMessage();

            WebpageObject mediaObject = new WebpageObject();
            // A fresh random UUID gives each webpage object its own identifier.
            mediaObject.identify = UUID.randomUUID().toString();
            mediaObject.title = params.getTitle();
            mediaObject.description = params.getDescription();

            TextObject textObject = new TextObject();
            // Example: title "Event" and description "Join now" give the text 【Event】Join now.
            textObject.text = "【" + params.getTitle() + "】" + params.getDescription();

            // 设置 Bitmap 类型的缩略图到网页对象里
            Bitmap bitmap = params.getThumb();
            ByteArrayOutputStream os = null;
            try {
                os = new ByteArrayOutputStream();
                // The thumb is JPEG-encoded at quality 85 into thumbData; a null thumb throws here
                // and is caught, so the message is still sent, just without thumbData.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
                mediaObject.thumbData = os.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            mediaObject.actionUrl = params.getWebpageUrl();

            message.mediaObject = mediaObject;
            message.textObject = textObject;

            if (weiboApi != null) {
                weiboApi.shareMessage(message, false);
            }

        } else {
            UMWeb web = new UMWeb(params.getWebpageUrl());
            web.setTitle(params.getTitle());//标题
            UMImage image = new UMImage(context, params.getThumb());//缩略图
            // The Umeng thumbnail is marked PNG, while the Weibo path above uses JPEG.
            image.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(image);
            web.setDescription(params.getDescription());//描述
            // The cast requires context to be an Activity; umShareListener receives the start,
            // result, error and cancel events.
            new ShareAction((Activity) context)
                    .withMedia(web)
                    .setPlatform(platform)
                    .setCallback(umShareListener)
                    .share();
        }

    }

    /**
     * 分享图片
     *
     */
    private void shareImage(RastarShareParams params, SHARE_MEDIA platform) {
        if (platform.equals(SHARE_MEDIA.SINA)) {
            WeiboMultiMessage message = new WeiboMultiMessage();
            ImageObject imageObject = new ImageObject();
            // A non-empty image URL wins; the imageBit bitmap is used only when the URL is empty,
            // on both the Weibo and the Umeng paths.
            if (!TextUtils.isEmpty(params.getImageUrl())) {
                imageObject.setImagePath(params.getImageUrl());
            } else {
                imageObject.setImageData(params.getImageBit());
            }
            imageObject.description = params.getDescription();
            imageObject.title = params.getTitle();

            message.imageObject = imageObject;

            if (weiboApi != null) {
                weiboApi.shareMessage(message, true);
            }

        } else {
            UMImage umImage;
            if (!TextUtils.isEmpty(params.getImageUrl())) {
                umImage = new UMImage(context, params.getImageUrl());
            } else {
                umImage = new UMImage(context, params.getImageBit());
            }
            // The thumb rides along as the image's thumbnail; ShareManager fills it with the app
            // icon when the caller set none.
            umImage.setThumb(new UMImage(context, params.getThumb()));

            new ShareAction((Activity) context)
                    .withMedia(umImage)
                    .setPlatform(platform)
                    .setCallback(umShareListener)
                    .share();
        }

    }

    /**
     * 分享视频
     *
     */
    private void shareVideo(RastarShareParams params, SHARE_MEDIA platform) {
        if (platform.equals(SHARE_MEDIA.SINA)) {
            WeiboMultiMessage message = new WeiboMultiMessage();
            VideoSourceObject videoObject = new VideoSourceObject();
            // Weibo only accepts an existing local file: an empty path or a missing file shows a
            // toast and returns without calling the callback.
            if (TextUtils.isEmpty(params.getVideoFilePath())||!new File(params.getVideoFilePath()).exists()) {
                ShareUtils.showToast(context, "请使用本地视频进行分享");
                return;
            } else {
                // The local path becomes a file Uri for the Weibo video object.
                videoObject.videoPath = Uri.fromFile(new File(params.getVideoFilePath()));
            }

            message.videoSourceObject = videoObject;
            if (weiboApi != null) {
                weiboApi.shareMessage(message, true);
            }

        } else {
            // Other platforms share by videoUrl instead, and videoFilePath is ignored on this
            // path.
            UMVideo umVideo = new UMVideo(params.getVideoUrl());
            umVideo.setThumb(new UMImage(context, params.getThumb()));
            umVideo.setTitle(params.getTitle());
            umVideo.setDescription(params.getDescription());
            new ShareAction((Activity) context)
                    .withMedia(umVideo)
                    .setPlatform(platform)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    /**
     * 分享文字
     *
     */
    private void shareText(RastarShareParams params, SHARE_MEDIA platform) {
        if (platform.equals(SHARE_MEDIA.SINA)) {
            WeiboMultiMessage message = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            // Text shares send only getTextConent; title, description and thumb are not included.
            textObject.text = params.getTextConent();
            message.textObject = textObject;

            if (weiboApi != null) {
                weiboApi.shareMessage(message, false);
            }

        } else {
            new ShareAction((Activity) context)
                    .withText(params.getTextConent())
                    .setPlatform(platform)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    /**
     * 反射调用打点方法
     *
     */
    public void invokeTrackerMethod(String methodName) {
        // Looks up a public static method with one Context parameter by name and invokes it with
        // this executor's context. Any reflection failure is printed and swallowed, so a wrong
        // name only loses the analytics event.
        try {
            // Retries the class lookup in case the constructor's attempt failed.
            if (trackerClass == null) {
                trackerClass = Class.forName("com.dalterio.module.share.RSShareTracker");
            }

            Method method = trackerClass.getMethod(methodName, Context.class);
            method.invoke(null, context);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared by every ShareAction this executor builds; each of its callbacks rewrites
     * authPending.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            setShareMedia(platform);
            // Only WEIXIN arms the resume fallback in ShareManager; WEIXIN_CIRCLE and the other
            // platforms clear the flag.
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                ShareExecutor.this.setAuthPending(true);
            } else{
                ShareExecutor.this.setAuthPending(false);
            }
            Logger.i(platform.toString() + "授权开始");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ShareExecutor.this.setAuthPending(false);
            Logger.i(platform.toString() + "分享成功");
            // Each platform maps to its tracker method name; a platform with no case still reports
            // success, just without a tracker event.
            switch (platform) {
                case WEIXIN:
                    invokeTrackerMethod("trackShareWeiXinNodeLog");
                    break;
                case QQ:
                    invokeTrackerMethod("trackShareQQNodeLog");
                    break;
                case SINA:
                    invokeTrackerMethod("trackShareWeiBoNodeLog");
                    break;
                case QZONE:
                    invokeTrackerMethod("trackShareQZoneNodeLog");
                    break;
                case WEIXIN_CIRCLE:
                    invokeTrackerMethod("trackShareWeiXinPYQNodeLog");
                    break;
            }
            if(callback != null){
                callback.onSuccess();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ShareExecutor.this.setAuthPending(false);
            Logger.i(platform.toString() + "分享失败");
            if(callback != null){
                callback.onFail(t.getMessage());
            }
            // Only this exact not-installed message text triggers a per-app toast, shown after
            // onFail; QQ and QZONE share one text, as do WEIXIN and WEIXIN_CIRCLE.
            if("错误码：2008 错误信息：没有安装应用".equals(t.getMessage())){
                switch (platform) {
                    case WEIXIN:
                        ShareUtils.showToast(context,"未安装微信应用");
                        break;
                    case QQ:
                        ShareUtils.showToast(context,"未安装QQ应用");
                        break;
                    case SINA:
                        ShareUtils.showToast(context,"未安装微博应用");
                        break;
                    case QZONE:
                        ShareUtils.showToast(context,"未安装QQ应用");
                        break;
                    case WEIXIN_CIRCLE:
                        ShareUtils.showToast(context,"未安装微信应用");
                        break;
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger.i(platform.toString() + "分享取消");
            ShareExecutor.this.setAuthPending(false);
            //QQ 返回取消事件时按分享成功处理
            if(platform.equals(SHARE_MEDIA.QQ)){
                // A QQ cancel counts as success, firing the QQ tracker event and onSuccess; any
                // other platform reports onFail with its name and a cancel message.
                invokeTrackerMethod("trackShareQQNodeLog");
                if(callback != null){
                    callback.onSuccess();
                }
            }else {
                if (callback != null) {
                    callback.onFail(platform.toString() + "分享取消");
                }
            }
        }
    };

    public void handleActivityResult(int requestCode, int resultCode,Intent data) {
        //处理微博分享结果
        if (context!=null && weiboApi != null) {
            // Only the intent is passed on, decoded by the Weibo client created in share(); when
            // no such client exists, the result is dropped without a callback.
            weiboApi.doResultIntent(data, new WeiboShareCallback());
        }
    }

    /**
     * Receives the Weibo SDK outcome for SINA shares: success fires the Weibo tracker event and
     * onSuccess, while error and cancel both go to onFail with different messages.
     */
    class WeiboShareCallback implements WbShareCallback {

        @Override
        public void onComplete() {
            invokeTrackerMethod("trackShareWeiBoNodeLog");
            if(callback != null){
                callback.onSuccess();
            }
        }

        @Override
        public void onError(UiError uiError) {
            if(callback != null){
                callback.onFail("分享失败:"+uiError.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            if(callback != null){
                callback.onFail("分享取消");
            }
        }
    }

}
