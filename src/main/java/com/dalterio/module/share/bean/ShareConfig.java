/*
 * Holds the share SDK keys and the default share content, read from the asset file
 * sjoys_umeng.ini. The first getInstance call loads the file, and later calls return the same
 * object and ignore their context. Loading requires UMAppKey before anything else is read. Each
 * platform is then stored only as a complete ID and key pair, and the default content only as a
 * complete title, description and URL triple. Public setters can change any value after loading.
 */
package com.dalterio.module.share.bean;

import android.content.Context;
import android.text.TextUtils;

import com.dalterio.module.share.util.ShareUtils;

import java.util.Properties;

public class ShareConfig {
    /**
     * Assigned only in getInstance, so the file is read at most once and is never reloaded.
     */
    private static ShareConfig instance;

    /**
     * Only this value and the channel are checked without trimming first, so a value of spaces
     * passes and is stored as an empty string.
     */
    private String umengAppKey;

    private String umengChannel;

    /**
     * Non-null only when QQAppKey was also present and non-blank; ShareDialogManager checks this
     * ID to decide whether sharing is configured.
     */
    private String qqAppId;

    private String qqAppKey;

    private String wxAppId;

    private String wxAppKey;

    private String wbAppId;

    private String wbAppKey;

    /**
     * Together with shareDescription, this is what ShareDialogManager requires before it uses the
     * config fallback.
     */
    private String shareTitle;

    private String shareDescription;

    /**
     * loadFromIni never fills this, so it holds a value only after setShareThumbUrl is called.
     */
    private String shareThumbUrl;

    private String shareWebpageUrl;

    public String getShareThumbUrl() {
        return shareThumbUrl;
    }

    public void setShareThumbUrl(String shareThumbUrl) {
        this.shareThumbUrl = shareThumbUrl;
    }

    private ShareConfig() {
    }

    /**
     * A null context on the first call still creates the instance, but with every field left null,
     * and that empty config is kept for all later calls.
     */
    public static ShareConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ShareConfig();
            loadFromIni(context, instance);
        }
        return instance;
    }

    public String getUmengAppKey() {
        return umengAppKey;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public String getShareWebpageUrl() {
        return shareWebpageUrl;
    }

    public void setShareWebpageUrl(String shareWebpageUrl) {
        this.shareWebpageUrl = shareWebpageUrl;
    }

    public void setUmengAppKey(String umengAppKey) {
        this.umengAppKey = umengAppKey;
    }

    public String getUmengChannel() {
        return umengChannel;
    }

    public void setUmengChannel(String umengChannel) {
        this.umengChannel = umengChannel;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getQqAppKey() {
        return qqAppKey;
    }

    public void setQqAppKey(String qqAppKey) {
        this.qqAppKey = qqAppKey;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWxAppKey() {
        return wxAppKey;
    }

    public void setWxAppKey(String wxAppKey) {
        this.wxAppKey = wxAppKey;
    }

    public String getWbAppId() {
        return wbAppId;
    }

    public void setWbAppId(String wbAppId) {
        this.wbAppId = wbAppId;
    }

    public String getWbAppKey() {
        return wbAppKey;
    }

    public void setWbAppKey(String wbAppKey) {
        this.wbAppKey = wbAppKey;
    }

    private static void loadFromIni(Context context, ShareConfig config) {

        // Leaves every field null, so ShareDialogManager treats sharing as unconfigured.
        if (context == null || config == null) {
            return;
        }

        // Null when the asset is missing or unreadable, and then every field stays null.
        Properties properties = ShareUtils.loadProperties(context, "sjoys_umeng.ini");
        if (properties != null) {
            if (properties.containsKey("UMAppKey")
                    && !TextUtils.isEmpty(properties.getProperty("UMAppKey"))) {
                config.setUmengAppKey(properties.getProperty("UMAppKey").trim());
                // The channel falls back to umeng_sjoys when UMChannel is absent.
                config.setUmengChannel(properties.getProperty("UMChannel", "umeng_sjoys").trim());
            } else {
                // Without an Umeng key, none of the platform or share entries are read, even if
                // they are present.
                return;
            }

            // qq
            if (properties.containsKey("QQAppId")
                    && properties.containsKey("QQAppKey")
                    && !properties.getProperty("QQAppId").trim().isEmpty()
                    && !properties.getProperty("QQAppKey").trim().isEmpty()) {
                config.setQqAppId(properties.getProperty("QQAppId").trim());
                config.setQqAppKey(properties.getProperty("QQAppKey").trim());
            }
            // weixin
            if (properties.containsKey("WXAppId")
                    && properties.containsKey("WXAppKey")
                    && !properties.getProperty("WXAppId").trim().isEmpty()
                    && !properties.getProperty("WXAppKey").trim().isEmpty()) {
                config.setWxAppId(properties.getProperty("WXAppId").trim());
                config.setWxAppKey(properties.getProperty("WXAppKey").trim());
            }

            // weibo
            if (properties.containsKey("WbAppId")
                    && properties.containsKey("WbAppKey")
                    && !properties.getProperty("WbAppId").trim().isEmpty()
                    && !properties.getProperty("WbAppKey").trim().isEmpty()) {
                config.setWbAppId(properties.getProperty("WbAppId").trim());
                config.setWbAppKey(properties.getProperty("WbAppKey").trim());
            }

            // share
            if (properties.containsKey("shareTitle")
                    && properties.containsKey("shareDescription")
                    && properties.containsKey("shareWebpageUrl")
                    && !properties.getProperty("shareTitle").trim().isEmpty()
                    && !properties.getProperty("shareDescription").trim().isEmpty()
                    && !properties.getProperty("shareWebpageUrl").trim().isEmpty()
                    ) {
                // All three share fields are set together or not at all. ShareDialogManager relies
                // on this when it falls back to these values.
                config.setShareTitle(properties.getProperty("shareTitle").trim());
                config.setShareDescription(properties.getProperty("shareDescription").trim());
                config.setShareWebpageUrl(properties.getProperty("shareWebpageUrl").trim());
            }
        }
    }
}
