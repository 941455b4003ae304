// Stand-in for the Weibo share SDK (the served one needs native libraries): a failed share's message.
package com.sina.weibo.sdk.common;

public class UiError {

    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
