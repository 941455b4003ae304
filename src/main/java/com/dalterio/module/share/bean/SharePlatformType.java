/*
 * Share targets, each carrying a lowercase type string that getType returns, such as
 * "wechat_friend" for WECHAT_FRIEND.
 */
package com.dalterio.module.share.bean;

/**
 * 指定分享平台类型
 */
public enum SharePlatformType {
    QQ("qq"),
    QQZONE("qq_zone"),
    SINA("sina"),
    WECHAT("wechat"),
    WECHAT_FRIEND("wechat_friend");

    private final String type;

    SharePlatformType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
