package com.dalterio.module.share.bean;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Des:                       分享参数
 */
public class RastarShareParams {

    /**
     * Keys naming each share target.
     */
    public static final String COPY_LINK = "copy_link";
    public static final String QQ = "qq";
    public static final String QQZONE = "qq_zone";
    public static final String WECHAT = "wechat";
    public static final String WECHAT_FRIEND = "wechat_friend";
    public static final String WEIBO = "weibo";

    private String title;
    private String description;
    /**
     * ShareDialogManager fills this with the compressed app icon when it is left null.
     */
    private Bitmap thumb;               //图片缩略图数据
    /**
     * Decides which fields ShareDialogManager requires. TEXT needs textConent. LINK_CONECTION needs
     * title, description and webpageUrl. IMAGE needs title and description. VIDEO needs title,
     * description and videoUrl. With a null content type no dialog is shown.
     */
    private ShareContentType contentType;   //分享内容类型
    private String webpageUrl;           //网页Url   LINK_CONECTION 分享类型使用
    private String imagefilePath;        //本地图片路径
    private String imageUrl;                            //在线图片url路径
    private Bitmap imageBit;                            //图片
    private byte[] imageBytes;                          //图片数据
    private String videoUrl;            //视频地址       VIDEO分享类型使用
    private String videoThumb;          //视频缩略图地址

    private String videoFilePath;       //本地视频 路径/uri
    private String textConent;          //   分享文本内容       TEXT分享类型使用

    /**
     * Separate from thumb and imageBit. ShareDialogManager does not read it.
     */
    @Deprecated
    private Bitmap bitmap;

    //指定分享平台类型
    private SharePlatformType mPlatformType;

    /**
     * 链接参数构造
     */
    public RastarShareParams(String title, String description, String webpageUrl, Bitmap thumb) {
        // Leaves contentType null. Call setContentType before sharing, or ShareDialogManager shows
        // nothing.
        this.title = title;
        this.description = description;
        this.thumb = thumb;
        this.webpageUrl = webpageUrl;
    }

    /**
     * Setters return this so calls can be chained, as ShareDialogManager does when it builds the
     * config fallback.
     */
    public RastarShareParams() {

    }

    public String getTitle() {
        return title;
    }

    public RastarShareParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public RastarShareParams setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public RastarShareParams setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
        return this;
    }

    public ShareContentType getContentType() {
        return contentType;
    }

    public RastarShareParams setContentType(ShareContentType contentType) {
        this.contentType = contentType;
        return this;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    /**
     * Replaces any existing thumb. ShareDialogManager calls this on the caller's object when thumb
     * is null.
     */
    public RastarShareParams setThumb(Bitmap thumb) {
        this.thumb = thumb;
        return this;
    }

    public String getImagefilePath() {
        return imagefilePath;
    }

    public RastarShareParams setImagefilePath(String imagefilePath) {
        this.imagefilePath = imagefilePath;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public RastarShareParams setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public Bitmap getImageBit() {
        return imageBit;
    }

    public RastarShareParams setImageBit(Bitmap imageBit) {
        this.imageBit = imageBit;
        return this;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public RastarShareParams setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public RastarShareParams setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public RastarShareParams setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
        return this;
    }

    public String getTextConent() {
        return textConent;
    }

    public RastarShareParams setTextConent(String textConent) {
        this.textConent = textConent;
        return this;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public RastarShareParams setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
        return this;
    }

    @Deprecated
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Deprecated
    public RastarShareParams setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public SharePlatformType getmPlatformType() {
        return mPlatformType;
    }

    public RastarShareParams setmPlatformType(SharePlatformType mPlatformType) {
        this.mPlatformType = mPlatformType;
        return this;
    }

    @Override
    public String toString() {
        // imageBytes is printed in full, which can be very long for real images. Bitmaps print
        // only their identity, not their pixels.
        return "RastarShareParams{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", thumb=" + thumb +
                ", contentType=" + contentType +
                ", webpageUrl='" + webpageUrl + '\'' +
                ", imagefilePath='" + imagefilePath + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageBit=" + imageBit +
                ", imageBytes=" + Arrays.toString(imageBytes) +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoThumb='" + videoThumb + '\'' +
                ", videoFilePath='" + videoFilePath + '\'' +
                ", textConent='" + textConent + '\'' +
                ", bitmap=" + bitmap +
                ", mPlatformType=" + mPlatformType +
                '}';
    }
}
