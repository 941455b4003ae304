/*
 * Shows a share sheet with up to six platform tiles and sends the caller's content to WeChat,
 * WeChat Moments, Weibo, QQ or Qzone. The constructor looks up the tracker class by name.
 * createView runs bindViews, which inflates the layout and routes every tile click to onClick.
 * prepare runs configurePlatforms, which reads the tiles bound by bindViews, so createView must
 * come first. A click reads the tile's tag, shareByType picks a method by content type, and that
 * method either calls the Weibo API directly or builds an Umeng ShareAction. Umeng results arrive
 * in shareListener; Weibo results arrive only when the host calls onActivityResult, which passes
 * them to WeiboShareCallback.
 */
package com.dalterio.module.share.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dalterio.module.share.util.ResourceUtils;
import com.dalterio.module.share.util.ShareUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 分享弹窗
 */
public class ShareDialog extends BaseDialog<ShareDialog> implements View.OnClickListener{

    /**
     * Label of slot one in display order; configurePlatforms may overwrite this and the other
     * labels so a slot shows the platform its tag now names.
     */
    private TextView textOne;
    private TextView textTwo;
    private TextView textThree;
    private TextView textFour;
    private TextView textFive;
    private TextView textSix;
    /**
     * Clickable tile of slot one; its String tag, set in configurePlatforms, is the only thing
     * onClick uses to choose a platform.
     */
    private RelativeLayout platformOne;
    private RelativeLayout platformTwo;
    private RelativeLayout platformThree;
    private RelativeLayout platformFour;
    private RelativeLayout platformFive;
    private RelativeLayout platformSix;
    /**
     * Close button; bindViews makes it dismiss the dialog and report a cancelled share.
     */
    private ImageView closeIcon;
    /**
     * Icon of slot one; configurePlatforms swaps icons by drawable name when a slot's platform
     * changes.
     */
    private ImageView iconOne;
    private ImageView iconTwo;
    private ImageView iconThree;
    private ImageView iconFour;
    private ImageView iconFive;
    private ImageView iconSix;
    /**
     * Context passed in at construction; every Umeng share path casts it to Activity, so those
     * paths need an Activity.
     */
    private Context context;
    /**
     * Optional listener told of success or failure; every use is null-checked, so an unset
     * callback only skips the report.
     */
    private RSShareResultCallback resultCallback;


    /**
     * Overlay shown while a share is in progress; bindViews starts it hidden.
     */
    private RelativeLayout loadingLayout;
    private ShareLoadingIndicatorView loadingIndicator;

    /**
     * Content chosen by the caller; each share method reads from it, and copyLink may fill its
     * missing title and URL in place.
     */
    private RastarShareParams shareParams;
    /**
     * True only between Umeng onStart for WEIXIN and the next onResult or onError; onStart sets it
     * false for every other platform.
     */
    private boolean authorizing;
    /**
     * Comma-separated permission scope handed to the Weibo AuthInfo when the API is registered.
     */
    private static final String WEIBO_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    /**
     * Last platform reported by Umeng onStart; the Weibo direct path never sets it.
     */
    private SHARE_MEDIA shareMedia;

    /**
     * Reports whether a WeChat share started through Umeng is still awaiting its result or error.
     */
    public boolean getAuthorizing() {
        return authorizing;
    }

    public void setAuthorizing(boolean flag){
        authorizing = flag;
    }
    /**微博分享API接口*/
    private IWBAPI weiboApi;

    /**
     * Raw Class of the tracker, loaded by name; it stays null if loading fails, and invokeTracker
     * then retries the lookup.
     */
    private Class trackerClass;



    /**
     * Returns the platform last recorded by shareListener.onStart, or null if no Umeng share has
     * started.
     */
    public SHARE_MEDIA getShareMedia() {
        return shareMedia;
    }

    public void setShareMedia(SHARE_MEDIA shareMedia) {
        this.shareMedia = shareMedia;
    }

    /**
     * Keeps the context and share content; super receives false as its second argument.
     */
    public ShareDialog(Context context, RastarShareParams shareParams) {
        super(context, false);
        this.context = context;
        this.shareParams = shareParams;
        // A missing tracker class is printed and ignored, so the dialog still works without
        // tracking.
        try {
            trackerClass = Class.forName("com.dalterio.module.share.RSShareTracker");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this so the callback can be set in the same chain as construction.
     */
    public ShareDialog setResultCallback(RSShareResultCallback rsShareResultCallback){
        this.resultCallback = rsShareResultCallback;
        return this;
    }

    /**
     * Called by the base dialog to get the content view; it inflates and binds through bindViews.
     */
    @Override
    public View createView() {
        return bindViews();
    }

    /**
     * Runs configurePlatforms, which reads the tile fields, so bindViews must have run before
     * this.
     */
    @Override
    public void prepare() {
        configurePlatforms();
    }

    /**
     * Chooses the visible tiles and their tags from which app IDs are non-empty. The seven
     * branches cover every combination except all three IDs empty, and each branch checks all
     * three IDs, so at most one runs. Example: WeChat and QQ set, Weibo empty, runs the third
     * branch, so slots one to four get wechat, wechat_friend, qq and qq_zone, slots five and six
     * are hidden, and slots three and four take QQ labels and icons. Slots whose text or icon is
     * not set here keep what the inflated layout gave them.
     */
    private void configurePlatforms(){
        ShareConfig shareConfig = ShareConfig.getInstance(context);
        // The Weibo API is created and registered only when a Weibo app ID exists; otherwise
        // weiboApi stays null, and each Weibo share method checks for null before sending.
        if (!TextUtils.isEmpty(shareConfig.getWbAppId())){
            AuthInfo authInfo = new AuthInfo(context, shareConfig.getWbAppId(), "https://www.sharehost.example", WEIBO_SCOPE);
            weiboApi = WBAPIFactory.createWBAPI(context);
            weiboApi.registerApp(context,authInfo);
        }
        
        // All three IDs present: five tagged tiles in a fixed order, and the sixth is hidden.
        if (!TextUtils.isEmpty(shareConfig.getWxAppId()) && !TextUtils.isEmpty(shareConfig.getWbAppId()) && !TextUtils.isEmpty(shareConfig.getQqAppId())){
            //微信 微信朋友圈 微博 QQ QQ空间 hide
            platformOne.setTag("wechat");
            platformTwo.setTag("wechat_friend");
            platformThree.setTag("weibo");
            platformFour.setTag("qq");
            platformFive.setTag("qq_zone");
            // A hidden slot keeps no tag here, and GONE views take no clicks.
            platformSix.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(shareConfig.getWxAppId()) && !TextUtils.isEmpty(shareConfig.getWbAppId())
                && TextUtils.isEmpty(shareConfig.getQqAppId())){
            //微信 微信朋友圈 微博 hide QQ  QQ空间 复制链接
            platformOne.setTag("wechat");
            platformTwo.setTag("wechat_friend");
            platformThree.setTag("weibo");
            platformFour.setVisibility(View.GONE);
            platformFive.setVisibility(View.GONE);
            platformSix.setVisibility(View.GONE);
            iconFour.setImageResource(ResourceUtils.getDrawableId(context,"rsdk_plugin_share_copylink"));
            textFour.setText("复制链接");
        } else if (!TextUtils.isEmpty(shareConfig.getWxAppId())
                && TextUtils.isEmpty(shareConfig.getWbAppId())
                && !TextUtils.isEmpty(shareConfig.getQqAppId())){
            //微信 微信朋友圈 QQ QQ空间 复制链接 hide
            platformOne.setTag("wechat");
            platformTwo.setTag("wechat_friend");
            platformThree.setTag("qq");
            platformFour.setTag("qq_zone");
            platformFive.setVisibility(View.GONE);
            platformSix.setVisibility(View.GONE);
            textThree.setText("QQ");
            textFour.setText("QQ空间");
            textFive.setText("复制链接");
            iconThree.setImageResource(ResourceUtils.getDrawableId(context,"rsdk_plugin_share_qq"));
            iconFour.setImageResource(ResourceUtils.getDrawableId(context,"rsdk_plugin_share_qqzone"));
            iconFive.setImageResource(ResourceUtils.getDrawableId(context,"rsdk_plugin_share_copylink"));
        } else if (TextUtils.isEmpty(shareConfig.getWxAppId())
                && !TextUtils.isEmpty(shareConfig.getWbAppId())
                && !TextUtils.isEmpty(shareConfig.getQqAppId())){
            //微博 QQ QQ空间 hide
            platformOne.setTag("weibo");
            platformTwo.setTag("qq");
            platformThree.setTag("qq_zone");
            platformFour.setVisibility(View.GONE);
            platformFive.setVisibility(View.GONE);
            platformSix.setVisibility(View.GONE);
            textOne.setText("微博");
            textTwo.setText("QQ");
            textThree.setText("QQ空间");
            textFour.setText("复制链接");
            iconOne.setImageResource(ResourceUtils.getDrawableId(context,"rsdk_plugin_share_weibo"));
            iconTwo.setImageResource(ResourceUtils.getDrawableId(context,"rsdk_plugin_share_qq"));
            iconThree.setImageResource(ResourceUtils.getDrawableId(context,"rsdk_plugin_share_qqzone"));
            iconFour.setImageResource(ResourceUtils.getDrawableId(context,"rsdk_plugin_share_copylink"));
        } else if (!TextUtils.isEmpty(shareConfig.getWxAppId())
                && TextUtils.isEmpty(shareConfig.getWbAppId())
                && TextUtils.isEmpty(shareConfig.getQqAppId())){
            //微信 微信朋友圈
            platformOne.setTag("wechat");
            platformTwo.setTag("wechat_friend");
            platformThree.setVisibility(View.GONE);
            platformFour.setVisibility(View.GONE);
            platformFive.setVisibility(View.GONE);
            platformSix.setVisibility(View.GONE);
            textThree.setText("复制链接");
            iconThree.setImageResource(ResourceUtils.getDrawableId(context,"rsdk_plugin_share_copylink"));
        } else if (TextUtils.isEmpty(shareConfig.getWxAppId())
                && !TextUtils.isEmpty(shareConfig.getWbAppId())
                && TextUtils.isEmpty(shareConfig.getQqAppId())){
            //微博
            platformOne.setTag("weibo");
            platformTwo.setVisibility(View.GONE);
            platformThree.setVisibility(View.GONE);
            platformFour.setVisibility(View.GONE);
            platformFive.setVisibility(View.GONE);
            platformSix.setVisibility(View.GONE);
            textOne.setText("微博");
            textTwo.setText("复制链接");
            iconOne.setImageResource(ResourceUtils.getDrawableId(context,"rsdk_plugin_share_weibo"));
            iconTwo.setImageResource(ResourceUtils.getDrawableId(context,"rsdk_plugin_share_copylink"));
        } else if (TextUtils.isEmpty(shareConfig.getWxAppId())
                && TextUtils.isEmpty(shareConfig.getWbAppId())
                && !TextUtils.isEmpty(shareConfig.getQqAppId())){
            //QQ QQ空间
            platformOne.setTag("qq");
            platformTwo.setTag("qq_zone");
            platformThree.setVisibility(View.GONE);
            platformFour.setVisibility(View.GONE);
            platformFive.setVisibility(View.GONE);
            platformSix.setVisibility(View.GONE);
            textOne.setText("QQ");
            textTwo.setText("QQ空间");
            textThree.setText("复制链接");
            iconOne.setImageResource(ResourceUtils.getDrawableId(context,"rsdk_plugin_share_qq"));
            iconTwo.setImageResource(ResourceUtils.getDrawableId(context,"rsdk_plugin_share_qqzone"));
            iconThree.setImageResource(ResourceUtils.getDrawableId(context,"rsdk_plugin_share_copylink"));
        }
    }

    /**
     * Resolves every view by its resource name through ResourceUtils and stores it in a field. It
     * hides the loading overlay, sets this dialog as the click listener of all six tiles, and
     * installs the two cancel paths.
     */
    private View bindViews() {
        View contentView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context,"rsdk_plugin_share_layout"),null);
        closeIcon = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_icon_close"));
        iconOne = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_icon_one"));
        iconTwo = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_icon_two"));
        iconThree = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_icon_three"));
        iconFour = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_icon_four"));
        iconFive = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_icon_five"));
        iconSix = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_icon_six"));
        textOne = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_text_one"));
        textTwo = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_text_two"));
        textThree = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_text_three"));
        textFour = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_text_four"));
        textFive = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_text_five"));
        textSix = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_text_six"));
        platformOne = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_platform_one"));
        platformTwo = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_platform_two"));
        platformThree = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_platform_three"));
        platformFour = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_platform_four"));
        platformFive = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_platform_five"));
        platformSix = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_platform_six"));

        // Looked up once here; showLoading and hideLoading check for null and do nothing if either
        // view is missing.
        loadingLayout = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_bv_loading_rl"));
        loadingIndicator = contentView.findViewById(ResourceUtils.getViewId(context,"rsdk_share_bv_loading_avi"));
        loadingLayout.setVisibility(View.GONE);
        // All tiles share one listener; onClick tells them apart only by tag.
        platformOne.setOnClickListener(this);
        platformTwo.setOnClickListener(this);
        platformThree.setOnClickListener(this);
        platformFour.setOnClickListener(this);
        platformFive.setOnClickListener(this);
        platformSix.setOnClickListener(this);

        // Outside touches do not close the dialog, so no share is cancelled without a report.
        this.setCanceledOnTouchOutside(false);
        // Runs when the dialog is cancelled rather than dismissed, for example by the back key if
        // the base dialog allows it, and reports a cancelled share.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (resultCallback != null){
                    resultCallback.onFail("分享取消");
                }
            }
        });
        // dismiss() does not fire the OnCancelListener, so this handler sends the cancel report
        // itself; a failure is reported once on either path.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (resultCallback != null){
                    resultCallback.onFail("分享取消");
                }
            }
        });


        return contentView;
    }


    /**
     * Maps a tile's tag to an Umeng platform constant and starts the share for the current
     * content.
     */
    @Override
    public void onClick(View view) {
        // The tag is cast to String, so every tile tag must be a String.
        String tag = (String) view.getTag();

        // A tag that matches no case leaves the dialog open and sends no report.
        switch (tag){
            case "wechat":
                shareByType(shareParams,SHARE_MEDIA.WEIXIN);
                break;
            case "wechat_friend":
                shareByType(shareParams,SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case "weibo":
                shareByType(shareParams,SHARE_MEDIA.SINA);
                break;
            case "qq":
                shareByType(shareParams,SHARE_MEDIA.QQ);
                break;
            case "qq_zone":
                shareByType(shareParams,SHARE_MEDIA.QZONE);
                break;
            case "copy_link":

                break;

        }


    }

    /**
     * Sends the share to the method for the content type; a type not listed here shares nothing
     * and reports nothing.
     */
    private void shareByType(RastarShareParams shareParams, SHARE_MEDIA shareMedia) {
        switch (shareParams.getContentType()){
            case LINK_CONECTION:
                shareWebpage(shareParams,shareMedia);
                break;
            case TEXT:
                shareText(shareParams,shareMedia);
                break;
            case IMAGE:
                shareImage(shareParams,shareMedia);
                break;
            case VIDEO:
                shareVideo(shareParams,shareMedia);
                break;
        }
    }

    /**
     * Copies the title and link to the clipboard, reports success and closes the dialog.
     */
    private void copyLink(Context context,RastarShareParams shareParams){
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);

        // Fills a missing title or URL from the ShareConfig defaults by writing into shareParams,
        // so later shares with the same object see those values.
        if (TextUtils.isEmpty(shareParams.getTitle()) || TextUtils.isEmpty(shareParams.getWebpageUrl())){
            ShareConfig shareConfig = ShareConfig.getInstance(context);
            if (TextUtils.isEmpty(shareParams.getTitle())){
                shareParams.setTitle(shareConfig.getShareTitle());
            }
            if (TextUtils.isEmpty(shareParams.getWebpageUrl())){
                shareParams.setWebpageUrl(shareConfig.getShareWebpageUrl());
            }
        }


        // The clip has no label, and its text is the title, a newline and the URL; title "Hi" and
        // URL "u" give "Hi\nu".
        ClipData clipData = ClipData.newPlainText(
                null,shareParams.getTitle()+ "\n" + shareParams.getWebpageUrl());
        // When no clipboard service is returned, the copy is skipped, yet the toast, tracking and
        // success report below still run.
        if (clipboardManager!=null)
        clipboardManager.setPrimaryClip(clipData);
        ShareUtils.showToast(context,"已复制到剪贴板！");
        // Tracking, the success report and dismissal do not depend on whether the clipboard write
        // worked.
        invokeTracker("trackShareURLNodeLog");
        if (resultCallback != null){
            resultCallback.onSuccess();
        }
        this.dismiss();

    }


    /**
     * Shares a link card. Weibo gets a direct WeiboMultiMessage; any other platform goes through
     * Umeng with shareListener as callback.
     */
    private void shareWebpage(RastarShareParams shareParams,SHARE_MEDIA shareMedia){
        // On the Weibo path the loading overlay is shown here, because this path does not go
        // through shareListener.onStart.
        if (shareMedia.equals(SHARE_MEDIA.SINA)){
            showLoading(loadingLayout,loadingIndicator);
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            WebpageObject mediaObject = new WebpageObject();
            // A new random identifier is made on every share.
            mediaObject.identify = UUID.randomUUID().toString();
            mediaObject.title = shareParams.getTitle();
            mediaObject.description = shareParams.getDescription();

            TextObject textObject = new TextObject();
            // The post text is the title in 【】 brackets followed by the description; title "A" and
            // description "B" give "【A】B".
            textObject.text = "【"+shareParams.getTitle()+"】"+shareParams.getDescription();
            //设置缩略图
            Bitmap bitmap = shareParams.getThumb();
            // The thumbnail is JPEG-encoded at quality 85. A null thumbnail makes compress throw,
            // which the catch prints, and thumbData is then never set.
            ByteArrayOutputStream output = null;
            try {
                output = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG,85,output);
                mediaObject.thumbData = output.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                if (output!=null){
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The link opened from the Weibo card is the share URL.
            mediaObject.actionUrl = shareParams.getWebpageUrl();
            weiboMessage.mediaObject = mediaObject;
            weiboMessage.textObject = textObject;

            // shareMessage is called with false here; the Weibo result comes back later through
            // onActivityResult.
            if(null != weiboApi) {
                weiboApi.shareMessage(weiboMessage, false);
            }


        }else {
            // Umeng link card: URL, title, thumbnail and description, with the thumbnail
            // compressed as PNG.
            UMWeb web = new UMWeb(shareParams.getWebpageUrl());
            web.setTitle(shareParams.getTitle());
            UMImage image = new UMImage(context,shareParams.getThumb());
            image.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(image);
            web.setDescription(shareParams.getDescription());

            // The cast to Activity throws ClassCastException if the dialog was built with a
            // non-Activity context.
            new ShareAction((Activity) context).withMedia(web)
                    .setPlatform(shareMedia)
                    .setCallback(shareListener)
                    .share();

        }


    }

    /**
     * Receives every Umeng share event. Each terminal event reports to resultCallback, hides the
     * overlay and dismisses the dialog.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Records the platform and marks authorizing only for WeChat before the overlay
            // appears.
            setShareMedia(platform);

            if (platform.equals(SHARE_MEDIA.WEIXIN)){
                setAuthorizing(true);
            } else {
                setAuthorizing(false);
            }

            Logger.i(platform.toString()+"授权开始");
            showLoading(loadingLayout,loadingIndicator);
        }

        // On success it calls the tracker method named for the platform, then reports success;
        // platforms outside these five cases are reported but not tracked.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            setAuthorizing(false);
            Logger.i(platform.toString()+"分享成功");
            switch (platform){
                case WEIXIN:
                    invokeTracker("trackShareWeiXinNodeLog");
                    break;
                case QQ:
                    invokeTracker("trackShareQQNodeLog");
                    break;
                case SINA:
                    invokeTracker("trackShareWeiBoNodeLog");
                    break;
                case QZONE:
                    invokeTracker("trackShareQZoneNodeLog");
                    break;
                case WEIXIN_CIRCLE:
                    invokeTracker("trackShareWeiXinPYQNodeLog");
                    break;
            }
            if (resultCallback != null){
                resultCallback.onSuccess();
            }
            hideLoading(loadingLayout,loadingIndicator);
            dismiss();
        }

        // Reports the Throwable's message as the failure text, then closes the dialog.
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            setAuthorizing(false);
            Logger.i(platform.toString()+"分享失败");
            if (resultCallback != null){
                resultCallback.onFail(t.getMessage());
            }
            hideLoading(loadingLayout,loadingIndicator);
            dismiss();

            // A toast is shown only when the message equals this exact text; the dialog is already
            // dismissed, and the toast uses the context, not the dialog.
            if ("错误码：2008 错误信息：没有安装应用".equals(t.getMessage())){
                //未安装微信应用 QQ应用
                switch (platform){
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

        // Reports cancellation; QQ is the one platform whose cancel is counted as success.
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger.i(platform.toString()+"分享取消");

            // A cancel from QQ is tracked and reported as success, then returns early so the
            // failure report below does not run too.
            if (platform.equals(SHARE_MEDIA.QQ)){
                invokeTracker("trackShareQQNodeLog");
                if (resultCallback != null){
                    resultCallback.onSuccess();
                }
                hideLoading(loadingLayout,loadingIndicator);
                dismiss();
                return;
            }



            // Any other platform reports failure with the platform's toString followed by the
            // cancel text.
            if (resultCallback != null){
                resultCallback.onFail(platform.toString()+"分享取消");
            }
            hideLoading(loadingLayout,loadingIndicator);
            dismiss();
        }
    };


    /**
     * share image
     */
    private void shareImage(RastarShareParams shareParams,SHARE_MEDIA shareMedia){
        // Weibo gets an ImageObject sent directly; other platforms get an Umeng UMImage with a
        // thumbnail.
        if (shareMedia.equals(SHARE_MEDIA.SINA)){
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            //图片
            showLoading(loadingLayout,loadingIndicator);
            ImageObject imageObject = new ImageObject();
            // A non-empty image URL is used as the image path; otherwise the in-memory bitmap is
            // sent.
            if (!TextUtils.isEmpty(shareParams.getImageUrl())){
                imageObject.setImagePath(shareParams.getImageUrl());
            } else {
                imageObject.setImageData(shareParams.getImageBit());
            }
            imageObject.description = shareParams.getDescription();
            imageObject.title = shareParams.getTitle();
            weiboMessage.imageObject = imageObject;

            if(null != weiboApi) {
                // Images and video are sent with true as the second argument, text and links with
                // false.
                weiboApi.shareMessage(weiboMessage, true);
            }
        }else {
            UMImage image;
            // Same choice as the Weibo path: a URL when present, else the bitmap.
            if (!TextUtils.isEmpty(shareParams.getImageUrl())){
                //图片
                image = new UMImage(context,shareParams.getImageUrl());
            } else {
                //图片
                image = new UMImage(context,shareParams.getImageBit());
            }
            // The thumbnail always comes from getThumb, not from the shared image.
            image.setThumb(new UMImage(context,shareParams.getThumb()));
            new ShareAction((Activity) context).withMedia(image)
                    .setPlatform(shareMedia)
                    .setCallback(shareListener)
                    .share();
        }
    }

    /**
     * Weibo needs a local video file; other platforms get a video URL through Umeng.
     */
    private void shareVideo(RastarShareParams shareParams,SHARE_MEDIA shareMedia){
        if (shareMedia.equals(SHARE_MEDIA.SINA)){
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            //视频
            showLoading(loadingLayout,loadingIndicator);
            VideoSourceObject videoObject = new VideoSourceObject();

            // An empty path or a file that does not exist ends the share here: the overlay is
            // hidden, a toast is shown, and no result callback runs, so the dialog stays open.
            if (TextUtils.isEmpty(shareParams.getVideoFilePath())
                    || !new File(shareParams.getVideoFilePath()).exists()){
                //视频文件为空
                hideLoading(loadingLayout,loadingIndicator);
                ShareUtils.showToast(context,"请使用本地视频进行分享");
                return;
            }

            videoObject.videoPath = Uri.fromFile(new File(shareParams.getVideoFilePath()));
            weiboMessage.videoSourceObject = videoObject;

            if(null != weiboApi) {
                weiboApi.shareMessage(weiboMessage, true);
            }
        }else {
            //视频
            UMVideo video = new UMVideo(shareParams.getVideoUrl());
            // The Umeng video uses getVideoUrl, not the local file path the Weibo path checks.
            video.setThumb(new UMImage(context,shareParams.getThumb()));
            video.setTitle(shareParams.getTitle());//视频的标题
            video.setDescription(shareParams.getDescription());//视频的描述

            new ShareAction((Activity) context).withMedia(video)
                    .setPlatform(shareMedia)
                    .setCallback(shareListener)
                    .share();
        }
    }

    /**
     * Plain text share: Weibo gets a TextObject; other platforms get Umeng withText.
     */
    private void shareText(RastarShareParams shareParams,SHARE_MEDIA shareMedia){

        if (shareMedia.equals(SHARE_MEDIA.SINA)){
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            showLoading(loadingLayout,loadingIndicator);

            TextObject textObject = new TextObject();
            // Both paths read the same text field, so an empty value is sent as it is.
            textObject.text = shareParams.getTextConent();
            weiboMessage.textObject = textObject;
            if(null != weiboApi) {
                weiboApi.shareMessage(weiboMessage, false);
            }
        }else{
            //文字
            new ShareAction((Activity) context).withText(shareParams.getTextConent())
                    .setPlatform(shareMedia)
                    .setCallback(shareListener)
                    .share();
        }
    }

    /**
     * Makes the overlay visible and starts the indicator; missing views make it do nothing, and
     * any exception is logged by SLog instead of thrown.
     */
    private void showLoading(final View v,
                             final ShareLoadingIndicatorView indicator) {
        if (v == null || indicator == null) {
            return;
        }
        try {
            v.setVisibility(View.VISIBLE);
            indicator.showIndicator();
        } catch (Exception e) {
            SLog.error(e);
        }

    }

    /**
     * Hides only the overlay container; nothing here calls the indicator, and exceptions are
     * logged, not thrown.
     */
    private void hideLoading(final View v,
                             final ShareLoadingIndicatorView indicator) {
        if (v == null || indicator == null) {
            return;
        }
        try {
            v.setVisibility(View.GONE);
        } catch (Exception e) {
            SLog.error(e);
        }

    }

    /**
     * Every Throwable from super.dismiss is printed and swallowed, so callbacks that call dismiss
     * do not pass an error on.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The tracker runs only after super.show returns, so a show that throws is not tracked.
     */
    @Override
    public void show() {
        super.show();
        invokeTracker("trackShareNodeLog");
    }

    /**
     * Calls a public method of the tracker class by name with the context, for example
     * "trackShareQQNodeLog" runs trackShareQQNodeLog(context).
     */
    public void invokeTracker(String methodName){
        try {
            // Retries the class lookup that may have failed in the constructor.
            if (trackerClass == null){
                trackerClass = Class.forName("com.dalterio.module.share.RSShareTracker");
            }
            // The method must take exactly one Context parameter; no other signature is found.
            Method m = trackerClass.getMethod(methodName,Context.class);
            // The receiver is null, so the target must be static; the four reflection exceptions
            // caught below are printed and not passed on.
            m.invoke(null,context);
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
     * Forwards the returned Intent to the Weibo API; requestCode and resultCode are ignored, and
     * nothing happens when weiboApi is null.
     */
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        if (context != null && weiboApi != null){
            weiboApi.doResultIntent(data,new WeiboShareCallback());
        }
    }

    /**
     * Turns Weibo outcomes into the same reports Umeng shares produce; each method dismisses the
     * dialog before reporting.
     */
    class WeiboShareCallback implements WbShareCallback {
        /**
         * Success is tracked with the Weibo tracker method, then reported after dismissal.
         */
        @Override
        public void onComplete() {
            invokeTracker("trackShareWeiBoNodeLog");
            dismiss();
            if (resultCallback != null){
                resultCallback.onSuccess();
            }
        }

        /**
         * The failure text is the prefix followed by the UiError message; for message "x" it reads
         * "分享失败:x".
         */
        @Override
        public void onError(UiError uiError) {
            dismiss();
            if (resultCallback != null){
                resultCallback.onFail("分享失败:"+uiError.errorMessage);
            }
        }

        /**
         * A Weibo cancel is always reported as failure, unlike the QQ cancel in shareListener.
         */
        @Override
        public void onCancel() {
            dismiss();
            if (resultCallback != null){
                resultCallback.onFail("分享取消");
            }
        }
    }


}
