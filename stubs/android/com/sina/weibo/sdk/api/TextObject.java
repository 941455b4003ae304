// Stand-in for the Weibo share SDK (the served one needs native libraries): the text of a message.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
