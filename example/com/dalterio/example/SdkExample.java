/*
 * Drives the library end to end under Robolectric the way a game would. It starts the local test
 * server and reports a tracking dot. It then walks the channel platform through init, login, role
 * entry, payment and exit, and finally shares through the dialog (QQ) and directly (WeChat). Every
 * callback goes through print, and await runs the main looper until outcomes grows, so each
 * awaited step waits for the answer of the step before it.
 */
package com.dalterio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalterio.module.share.RastarShareCore;
import com.dalterio.module.share.bean.RastarShareParams;
import com.dalterio.module.share.bean.ShareContentType;
import com.dalterio.module.share.bean.SharePlatformType;
import com.dalterio.module.share.callback.RSShareResultCallback;
import com.dalterio.module.share.util.ResourceUtils;
import com.dalterio.module.trackcore.TrackReporter;
import com.dalterio.msdk.platform.BingHuSDK;
import com.dalterio.msdk.platform.api.PlatformCallBack;
import com.dalterio.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Plays the game and the SDK framework that load this library, under Robolectric (the Android
 * host): tracking, the channel platform and sharing, printing each outcome. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Callback lines in order. await compares its size, so only lines added through print can end
     * a wait.
     */
    private final List<String> outcomes = new ArrayList<>();

    /**
     * The println is for a reader; the list entry is what await watches.
     */
    private void print(String line) {
        System.out.println(line);
        outcomes.add(line);
    }

    /** Waits on the main looper for the next outcome. */
    private void await() throws InterruptedException {
        // The size is taken when await is called, so the wait ends once at least one more line
        // arrives. For example, with 2 lines already present it returns at 3.
        final int seen = outcomes.size();
        TestSupport.awaitMain(() -> outcomes.size() > seen);
    }

    @Test
    public void run() throws Exception {
        // Started first so the tracking and platform calls below have a server to reach.
        TestSupport.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("application: " + activity.getApplication().getClass().getName());

        // Tracking: the server prints each event it gets and its answer.
        TrackReporter.initialize(activity, "1001", "185", "1", "example_key", true);
        TrackReporter.reportDot("example_level_1");
        // Tracking answers reach no callback here, so this step runs the main looper for two
        // seconds of wall time instead of waiting on outcomes.
        long end = System.currentTimeMillis() + 2000;
        TestSupport.awaitMain(() -> System.currentTimeMillis() > end);

        // The channel platform, as the framework drives it.
        BingHuSDK sdk = new BingHuSDK();
        // Each method prints one line, which is what the await after each platform call below
        // waits for.
        sdk.setPlatformCallBack(new PlatformCallBack() {
            public void onInitSuccess() { print("platform: init success"); }
            public void onInitFail(String msg) { print("platform: init fail " + msg); }
            public void onLoginSuccess(Bundle data) { print("platform: login uid=" + data.getString("uid") + " token=" + data.getString("token")); }
            public void onLoginFail(String msg) { print("platform: login fail " + msg); }
            public void onLoginCancel() { print("platform: login cancel"); }
            public void onSwitchSuccess(Bundle data) { print("platform: switch uid=" + data.getString("uid")); }
            public void onSwitchFail(String msg) { print("platform: switch fail " + msg); }
            public void onSwitchCancel() { print("platform: switch cancel"); }
            public void onLogoutSuccess() { print("platform: logout success"); }
            public void onLogoutFail(String msg) { print("platform: logout fail " + msg); }
            public void onPaySuccess(Bundle data) { print("platform: pay success " + data); }
            public void onPayFail(String msg) { print("platform: pay fail " + msg); }
            public void onExitGameSuccess() { print("platform: exit success"); }
            public void onExitGameFail() { print("platform: exit fail"); }
        });
        sdk.mInit(activity);
        await();
        sdk.mUserLogin(activity);
        await();
        HashMap<String, String> role = new HashMap<>();
        role.put("serverId", "1");
        role.put("serverName", "S1");
        role.put("roleId", "r100");
        role.put("roleName", "Hero");
        role.put("roleLevel", "12");
        // Not followed by await: PlatformCallBack has no callback for role entry.
        sdk.mRoleEnterGame(role);
        // Payment copies the role map and adds the amount, order number and product name, all as
        // strings.
        HashMap<String, String> pay = new HashMap<>(role);
        pay.put("money", "600");
        pay.put("order_no_m", "ORDER-1");
        pay.put("order_name", "60 gems");
        sdk.mUserPay(activity, pay);
        await();
        sdk.mExitGame(activity);
        await();

        // Sharing: WeChat and QQ are installed on this device, Weibo is not.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        RSShareResultCallback shareCallback = new RSShareResultCallback() {
            public void onSuccess() { print("share: success"); }
            public void onFail(String msg) { print("share: fail " + msg); }
        };
        // Called with null params; the dialog is not returned, so it is read back from Robolectric
        // on the next line.
        RastarShareCore.getInstance().oneKeyShare(activity, null, shareCallback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder offered = new StringBuilder("share dialog offers:");
        View qqSlot = null;
        // The dialog has six platform slots. Only visible ones are offered, and each visible
        // slot's label comes from the matching rsdk_share_text_ view.
        for (String n : new String[]{"one", "two", "three", "four", "five", "six"}) {
            View slot = dialog.findViewById(ResourceUtils.getViewId(activity, "rsdk_share_platform_" + n));
            if (slot.getVisibility() == View.VISIBLE) {
                offered.append(' ').append(((TextView) dialog.findViewById(
                        ResourceUtils.getViewId(activity, "rsdk_share_text_" + n))).getText());
                // The tag "qq" is the same string as SharePlatformType.QQ.getType().
                if ("qq".equals(slot.getTag())) {
                    qqSlot = slot;
                }
            }
        }
        System.out.println(offered);
        // Relies on the QQ slot being visible, which the QQ package installed above provides.
        qqSlot.performClick();
        await();
        // The shadow returns the intent the click started, so its target package and shared text
        // can be printed.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        System.out.println("share: opened " + sent.getPackage() + " with " + sent.getStringExtra(Intent.EXTRA_TEXT));

        RastarShareCore.getInstance().shareAction(activity, new RastarShareParams()
                .setmPlatformType(SharePlatformType.WECHAT_FRIEND)
                .setContentType(ShareContentType.TEXT)
                .setTextConent("I reached level 12!"), shareCallback);
        await();
        // This WeChat share is not awaited on its own; its outcome is awaited only after onResume
        // is called.
        RastarShareCore.getInstance().shareAction(activity, new RastarShareParams()
                .setmPlatformType(SharePlatformType.WECHAT)
                .setContentType(ShareContentType.TEXT)
                .setTextConent("Join me!"), shareCallback);
        RastarShareCore.getInstance().onResume();
        await();
    }
}
