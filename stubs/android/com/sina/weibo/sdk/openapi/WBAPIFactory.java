// Stand-in for the Weibo share SDK (the served one needs native libraries): creates the share API
// bound to the Activity it is given, which starts the Weibo app for result.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {

    public static IWBAPI createWBAPI(Context context) {
        return new WeiboApi((Activity) context);
    }

    private static class WeiboApi implements IWBAPI {

        private final Activity activity;
        private AuthInfo authInfo;

        WeiboApi(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            this.authInfo = authInfo;
        }

        @Override
        public void shareMessage(WeiboMultiMessage message, boolean flag) {
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE);
            intent.putExtra(EXTRA_APP_KEY, authInfo.getAppKey());
            if (message.textObject != null) {
                String text = message.textObject.text;
                if (message.mediaObject != null) {
                    text = text + "\n" + message.mediaObject.actionUrl;
                }
                intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            }
            if (message.imageObject != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, message.imageObject.title);
                intent.putExtra(Intent.EXTRA_TEXT, message.imageObject.description);
                if (message.imageObject.imagePath != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(message.imageObject.imagePath));
                } else {
                    intent.putExtra(EXTRA_IMAGE_BITMAP, message.imageObject.imageData);
                }
            }
            if (message.videoSourceObject != null) {
                intent.setType("video/*").putExtra(Intent.EXTRA_STREAM, message.videoSourceObject.videoPath);
            }
            activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra(EXTRA_RESULT);
            if (RESULT_COMPLETE.equals(result)) {
                callback.onComplete();
            } else if (RESULT_CANCEL.equals(result)) {
                callback.onCancel();
            } else if (RESULT_ERROR.equals(result)) {
                callback.onError(new UiError(data.getStringExtra(EXTRA_ERROR_MESSAGE)));
            }
        }
    }
}
