package com.dalterio.msdk.platform.api;

import android.os.Bundle;

/**
 * The outcomes a channel adapter reports to the framework.
 */
public interface PlatformCallBack {
    void onInitSuccess();

    void onInitFail(String msg);

    /** data holds the uid and token of the signed-in account. */
    void onLoginSuccess(Bundle data);

    void onLoginFail(String msg);

    void onLoginCancel();

    /** data holds the uid and token of the account switched to. */
    void onSwitchSuccess(Bundle data);

    void onSwitchFail(String msg);

    void onSwitchCancel();

    void onLogoutSuccess();

    void onLogoutFail(String msg);

    void onPaySuccess(Bundle data);

    void onPayFail(String msg);

    void onExitGameSuccess();

    void onExitGameFail();
}
