package com.dalterio.module.share;

import android.content.Context;
import android.content.Intent;

import com.dalterio.module.share.bean.RastarShareParams;
import com.dalterio.module.share.callback.RSShareResultCallback;

public class RastarShareCore {

    private static RastarShareCore INSTANCE;

    private RastarShareCore() {}

    /**
     * 获取实例
     *
     * @return
     */
    public static RastarShareCore getInstance() {
        if (INSTANCE == null) {
            synchronized (RastarShareCore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RastarShareCore();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 发起分享
     *
     * @param context 上下文
     * @param params  参数
     * @param callback 回调
     */
    public void oneKeyShare(Context context, RastarShareParams params, RSShareResultCallback callback) {
        ShareDialogManager.getInstance().share(context, params, callback);
    }

    /**
     * 所有分享界面都应该在onResume方法中调用此方法
     */
    public void onResume(){
        // This forwards to both share managers, so an activity using either oneKeyShare or
        // shareAction needs only this call. ShareManager uses it to report a pending WeChat share
        // as success.
        ShareDialogManager.getInstance().completeWeixinShare();
        ShareManager.getInstance().onResume();
    }

    /**
     * 重写onActivityResult方法，传输到SDK中处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Both managers receive every result. ShareManager only passes it on to its latest
        // executor, which handles Weibo results.
        ShareDialogManager.getInstance().onActivityResult(requestCode,resultCode,data);
        ShareManager.getInstance().handleActivityResult(requestCode,resultCode,data);
    }

    public void shareAction(Context context,RastarShareParams params,RSShareResultCallback callback) {
        // This goes through ShareManager, which checks config and params and fills in the app-icon
        // thumbnail; oneKeyShare goes through ShareDialogManager instead.
        ShareManager.getInstance().share(context, params, callback);
    }
    
}
