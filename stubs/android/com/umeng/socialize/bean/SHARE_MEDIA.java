// Stand-in for the UMeng share SDK (not served): the share platforms, as the share code names them.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE
}
