/*
 * Stand-in for the BingHu channel SDK (sign-in and billing), which can't be had here; not rebuilt.
 * Sign-in hands out a channel token naming the signed-in account before its first '-' (the
 * stand-in login server gives one uid per account); a switch signs in the next account. Billing
 * answers unpaid unless a test's own call set the next order paid. Role, lifecycle and
 * initApplication calls are kept and logged. Answers are posted to the main thread.
 */
package com.icefox.sdk.m;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IFoxMsdk {
    private static final String TAG = "IFoxMsdk";
    private static final IFoxMsdk instance = new IFoxMsdk();
    private static Application application;
    private static boolean payNext;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IFoxMsdkCallback callback;
    private int account = 1;

    /** For tests: the name of the last call, and the last role and pay maps submitted. */
    public String lastCall;
    public HashMap<String, String> lastRole;
    public HashMap<String, String> lastPay;

    public static IFoxMsdk getInstance() {
        return instance;
    }

    public static void initApplication(Application app) {
        application = app;
        Log.d(TAG, "initApplication " + app);
    }

    /** For tests: the Application given to initApplication. */
    public static Application getApplication() {
        return application;
    }

    /** For tests: the next userPay is paid. */
    public static void payNextOrder() {
        payNext = true;
    }

    /** For tests: the callback given to doInit, to answer as the SDK would. */
    public IFoxMsdkCallback getCallback() {
        return callback;
    }

    public void doInit(Activity activity, String gameKey, final IFoxMsdkCallback cb) {
        log("doInit");
        callback = cb;
        if (TextUtils.isEmpty(gameKey)) {
            post(() -> callback.onInitFail("game key is empty"));
        } else {
            post(() -> callback.onInitSuccess());
        }
    }

    public void userLogin(Activity activity) {
        log("userLogin");
        final Bundle info = signIn();
        post(() -> callback.onLoginSuccess(info));
    }

    public void userSwitch(Activity activity) {
        log("userSwitch");
        account++;
        final Bundle info = signIn();
        post(() -> callback.onUserSwitchSuccess(info));
    }

    public void userLogout(Activity activity) {
        log("userLogout");
        post(() -> callback.onLogoutSuccess());
    }

    public void doExitGame(Activity activity) {
        log("doExitGame");
        post(() -> callback.onExitGameSuccess());
    }

    public void userPay(Activity activity, HashMap<String, String> payInfo) {
        log("userPay " + payInfo);
        lastPay = payInfo;
        final boolean paid = payNext;
        payNext = false;
        final Bundle order = new Bundle();
        for (Map.Entry<String, String> e : payInfo.entrySet()) {
            order.putString(e.getKey(), e.getValue());
        }
        post(() -> {
            if (paid) {
                callback.onPaySuccess(order);
            } else {
                callback.onPayFail("unpaid");
            }
        });
    }

    public void roleCreate(HashMap<String, String> roleInfo) {
        role("roleCreate", roleInfo);
    }

    public void roleEnterGame(HashMap<String, String> roleInfo) {
        role("roleEnterGame", roleInfo);
    }

    public void roleLevelUp(HashMap<String, String> roleInfo) {
        role("roleLevelUp", roleInfo);
    }

    public void roleChangeName(HashMap<String, String> roleInfo) {
        role("roleChangeName", roleInfo);
    }

    public void onStart() {
        log("onStart");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent " + intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged " + newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode);
    }

    /** A fresh channel token for the signed-in account. */
    private Bundle signIn() {
        Bundle info = new Bundle();
        info.putString("token", "acc" + account + "-" + UUID.randomUUID());
        return info;
    }

    private void role(String name, HashMap<String, String> roleInfo) {
        log(name + " " + roleInfo);
        lastRole = roleInfo;
    }

    private void log(String call) {
        lastCall = call.split(" ")[0];
        Log.d(TAG, call);
    }

    private void post(Runnable answer) {
        mainHandler.post(answer);
    }
}
