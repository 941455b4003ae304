// Stand-in for the Weibo share SDK (the served one needs native libraries): the share API. The
// Weibo app answers a share with an intent whose EXTRA_RESULT is RESULT_COMPLETE, RESULT_CANCEL
// or RESULT_ERROR (then with EXTRA_ERROR_MESSAGE).
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public interface IWBAPI {

    String WEIBO_PACKAGE = "com.sina.weibo";
    int REQUEST_CODE_SHARE = 10001;
    String EXTRA_APP_KEY = "weibo_app_key";
    String EXTRA_IMAGE_BITMAP = "weibo_image_bitmap";
    String EXTRA_RESULT = "weibo_share_result";
    String EXTRA_ERROR_MESSAGE = "weibo_share_error_message";
    String RESULT_COMPLETE = "complete";
    String RESULT_CANCEL = "cancel";
    String RESULT_ERROR = "error";

    void registerApp(Context context, AuthInfo authInfo);

    /**
     * Opens the Weibo app for result with the message. The flag is taken as given and does not
     * change what is sent.
     */
    void shareMessage(WeiboMultiMessage message, boolean flag);

    /**
     * Reads the Weibo app's answer and calls the callback; a null intent, or one without a result,
     * does nothing.
     */
    void doResultIntent(Intent data, WbShareCallback callback);
}
