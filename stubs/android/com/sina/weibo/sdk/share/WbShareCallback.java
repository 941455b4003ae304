// Stand-in for the Weibo share SDK (the served one needs native libraries): the outcome of a share.
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {

    void onComplete();

    void onError(UiError uiError);

    void onCancel();
}
