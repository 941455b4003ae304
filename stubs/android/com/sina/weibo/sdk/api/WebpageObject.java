// Stand-in for the Weibo share SDK (the served one needs native libraries): a web page link.
package com.sina.weibo.sdk.api;

public class WebpageObject {

    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
