/*
 * Stand-in for the BingHu channel SDK's result callback, which can't be had here: the outcomes
 * IFoxMsdk answers with, on the main thread.
 */
package com.icefox.sdk.m;

import android.os.Bundle;

public interface IFoxMsdkCallback {
    void onInitSuccess();

    void onInitFail(String msg);

    /** userInfo holds the channel token under "token". */
    void onLoginSuccess(Bundle userInfo);

    void onLoginFail(String msg);

    /** userInfo holds the channel token under "token". */
    void onUserSwitchSuccess(Bundle userInfo);

    void onUserSwitchFail(String msg);

    void onPaySuccess(Bundle paymentInfo);

    void onPayFail(String msg);

    void onExitGameSuccess();

    void onExitGameFail();

    void onLogoutSuccess();

    void onLogoutFail(String msg);
}
