package com.dalterio.module.share.callback;

/**
 * 分享结果回调，由游戏传入
 */
public interface RSShareResultCallback {

    /**
     * 分享成功
     */
    void onSuccess();

    /**
     * 分享失败或取消
     *
     * @param msg 失败原因
     */
    void onFail(String msg);
}
