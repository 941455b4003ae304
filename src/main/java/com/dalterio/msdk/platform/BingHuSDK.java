/*
 * Adapts the PlatformCore hooks to the IFoxMsdk singleton: lifecycle, login, switch, logout,
 * payment, exit and role events are logged and forwarded, and payment and role maps are rewritten
 * into the key names the SDK calls receive. Results come back through iFoxMsdkCallback, which
 * passes init, pay, exit and logout outcomes to getPlatformCallBack() and sends login or switch
 * tokens through loginToServer before reporting them. mInit must run first, since it stores the
 * Activity that every later SDK call receives. The isUserSwitch flag, set by the login and switch
 * entry points, tells the shared callbacks whether a result belongs to a login or a switch.
 */
package com.dalterio.msdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.icefox.sdk.m.IFoxMsdk;
import com.icefox.sdk.m.IFoxMsdkCallback;
import com.dalterio.framework.callback.RSCLoginCallback;
import com.dalterio.msdk.platform.api.PlatformCore;

import java.util.HashMap;

public class BingHuSDK extends PlatformCore {
    private static final String ROLE_CREATE = "role_create";
    private static final String ENTER_GAME = "enter_game";
    private static final String ROLE_LEVELUP = "role_levelup";
    private static final String ROLE_UPDATE = "role_update";

    /**
     * Set only in mInit, and every IFoxMsdk call that takes an Activity uses this one, so such
     * calls made before mInit pass null.
     */
    private Activity mActivity;
    /**
     * True when the pending result came from mUserSwitch and false when it came from mUserLogin.
     * The callbacks read it to pick the login or switch branch of the handle helpers, and it is
     * cleared once loginToServer answers.
     */
    private boolean isUserSwitch = false;
    private boolean isLogin = false;
    /**
     * Prefix for every log line this adapter writes.
     */
    private String CCH_name = "BingHuSDKSDK--";

    @Override
    public void mInit(Context context) {
        super.mInit(context);
        // The cast throws ClassCastException if init is given a Context that is not an Activity.
        mActivity = (Activity) context;
        sendLog(CCH_name + "初始化");
        // onStart is forwarded here, and sdkInit forwards onResume before doInit, so the SDK
        // receives both lifecycle calls before its init call.
        IFoxMsdk.getInstance().onStart();
        sdkInit();
    }

    @Override
    public void mUserLogin(Context context) {
        super.mUserLogin(context);
        sendLog(CCH_name + "登录");

        // Cleared so that a true left over from an earlier switch does not send this login's
        // result down the switch path.
        isUserSwitch = false;
        sdkLogin();
    }

    @Override
    public void mUserLogout(Context context) {
        super.mUserLogout(context);
        sendLog(CCH_name + "注销");
        sdkLogout();
    }

    @Override
    public void mUserSwitch(Context context) {
        super.mUserSwitch(context);
        sendLog(CCH_name + "切换账号");
        // Set before the SDK call, so the callbacks that follow report a switch result.
        isUserSwitch = true;
        sdkUserSwitch();
    }

    @Override
    public void mRoleCreate(HashMap<String, String> extData) {
        super.mRoleCreate(extData);
        sendLog(CCH_name + " submit roleCreate");
        // Each role hook passes its own type constant. sdkSubmitRole builds the same field map for
        // all four and uses the constant only to pick the SDK method.
        sdkSubmitRole(ROLE_CREATE, extData);
    }

    @Override
    public void mRoleEnterGame(HashMap<String, String> extData) {
        super.mRoleEnterGame(extData);
        sendLog(CCH_name + " submit roleEntergame");
        sdkSubmitRole(ENTER_GAME, extData);
    }

    @Override
    public void mRoleUpgrade(HashMap<String, String> extData) {
        super.mRoleUpgrade(extData);
        sendLog(CCH_name + " submit roleUpgrade ");
        sdkSubmitRole(ROLE_LEVELUP, extData);
    }

    @Override
    public void mRoleUpdate(HashMap<String, String> extData) {
        super.mRoleUpdate(extData);
        sendLog(CCH_name + " submit mRoleUpdate ");
        sdkSubmitRole(ROLE_UPDATE, extData);
    }

    @Override
    public void mUserPay(Context context, HashMap<String, String> payData) {
        super.mUserPay(context, payData);
        sendLog(CCH_name + "支付");
        // The incoming map is not passed through directly. sdkPay copies selected keys into a new
        // map.
        sdkPay(payData);
    }

    @Override
    public void mOnStart() {
        super.mOnStart();
        sendLog(CCH_name + " onStart ");
        IFoxMsdk.getInstance().onStart();
    }

    @Override
    public void mOnRestart() {
        super.mOnRestart();
        sendLog(CCH_name + " onRestart");
        IFoxMsdk.getInstance().onRestart();
    }

    @Override
    public void mOnResume() {
        super.mOnResume();
        sendLog(CCH_name + " onResume ");
        IFoxMsdk.getInstance().onResume();
    }

    @Override
    public void mOnPause() {
        super.mOnPause();
        sendLog(CCH_name + " onPause ");
        IFoxMsdk.getInstance().onPause();
    }

    @Override
    public void mOnStop() {
        super.mOnStop();
        // Unlike the other lifecycle hooks, stop is forwarded without a log line.
        IFoxMsdk.getInstance().onStop();
    }

    @Override
    public void mOnDestroy() {
        super.mOnDestroy();
        sendLog(CCH_name + " onDestroy ");
        IFoxMsdk.getInstance().onDestroy();
    }

    @Override
    public void mOnNewIntent(Intent intent) {
        super.mOnNewIntent(intent);
        sendLog(CCH_name + " onNewIntent ");
        IFoxMsdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void mOnConfigurationChanged(Configuration newConfig) {
        super.mOnConfigurationChanged(newConfig);
        sendLog(CCH_name + " onConfigurationChanged ");
        IFoxMsdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.mOnActivityResult(requestCode, resultCode, data);
        sendLog(CCH_name + " onActivityResult ");
        IFoxMsdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sendLog(CCH_name + " onRequestPermissionsResult ");
        IFoxMsdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void mExitGame(Context context) {
        super.mExitGame(context);
        // Exit uses the Activity stored at init, not the Context passed in. The outcome arrives
        // through onExitGameSuccess or onExitGameFail.
        IFoxMsdk.getInstance().doExitGame(mActivity);
    }

    private void sdkInit() {
        // The app key from the platform configuration is the value doInit receives as the game
        // key.
        String gameKey = getPlatformConfig().getmAppKey();
        sendLog("gameKey:" + gameKey);
        IFoxMsdk.getInstance().onResume();
        // The init result is delivered to iFoxMsdkCallback's onInitSuccess or onInitFail.
        IFoxMsdk.getInstance().doInit(mActivity, gameKey, iFoxMsdkCallback);
    }

    private void sdkLogin() {
        // The result arrives in onLoginSuccess or onLoginFail.
        IFoxMsdk.getInstance().userLogin(mActivity);
    }

    private void sdkUserSwitch() {
        // The result arrives in onUserSwitchSuccess or onUserSwitchFail.
        IFoxMsdk.getInstance().userSwitch(mActivity);
    }

    private void sdkLogout() {
        // The result arrives in onLogoutSuccess or onLogoutFail, which forward it to the platform
        // callback.
        IFoxMsdk.getInstance().userLogout(mActivity);
    }

    /**
     * Exchanges the SDK token for the game's own login through loginToServer, then reports the
     * outcome, with isUserSwitch deciding between login and switch reporting. Both the login and
     * the switch success callbacks run through here.
     */
    private void mLogin(HashMap<String, String> loginData) {
        loginToServer(loginData, new RSCLoginCallback() {
            @Override
            public void onSuccess(Bundle info) {
                // log only the uid, the bundle also carries the login token
                sendLog(CCH_name + "登录星辉SDK成功：uid=" + info.getString("uid"));
                // A fresh Bundle carries only token and uid onward, so any other fields in the
                // server reply are dropped.
                Bundle data = new Bundle();
                data.putString("token", info.getString("token"));
                data.putString("uid", info.getString("uid"));
                handleLoginAndSwitchCallbackBundle(isUserSwitch, data);
                // Reset after reporting, so the next result counts as a login unless mUserSwitch
                // sets the flag again.
                isUserSwitch = false;
            }

            @Override
            public void onFail(String msg) {
                handleLoginAndSwitchCallbackFail(isUserSwitch, msg);
                // Reset on failure too, for the same reason.
                isUserSwitch = false;
            }
        });
    }

    private void sdkPay(HashMap<String, String> payData) {
        // Builds a fresh map in which every key is copied under the same name, except order_no_m,
        // which becomes order_no. A key absent from payData is still put, with a null value.
        HashMap<String, String> payInfo = new HashMap<>();
        payInfo.put("money", payData.get("money"));
        payInfo.put("order_no", payData.get("order_no_m"));
        payInfo.put("order_name", payData.get("order_name"));
        payInfo.put("order_ext", payData.get("order_ext"));
        payInfo.put("role_id", payData.get("role_id"));
        payInfo.put("role_name", payData.get("role_name"));
        payInfo.put("role_level", payData.get("role_level"));
        payInfo.put("server_id", payData.get("server_id"));
        payInfo.put("server_name", payData.get("server_name"));
        sendLog(CCH_name + "PAY-->money:" + payData.get("money") + "\norder_no:" + payData.get("order_no_m") + "\norder_name:" + payData.get("order_name") +
                "\norder_ext:" + payData.get("order_ext") + "\nrole_id:" + payData.get("role_id") + "\nrole_name:" + payData.get("role_name") +
                "\nrole_level:" + payData.get("role_level") + "\nserver_id:" + payData.get("server_id") + "\nserver_name:" + payData.get("server_name"));

        // The outcome arrives in onPaySuccess or onPayFail.
        IFoxMsdk.getInstance().userPay(mActivity, payInfo);
    }

    private void sdkSubmitRole(String roleType, HashMap<String, String> roleData) {
        // Maps the framework's camelCase role keys to the snake_case keys the SDK takes, and fills
        // empty or absent optional fields with defaults.
        HashMap<String, String> rolePlayInfo = new HashMap<>();
        rolePlayInfo.put("server_id", roleData.get("serverId"));
        rolePlayInfo.put("server_name", roleData.get("serverName"));
        rolePlayInfo.put("role_id", roleData.get("roleId"));
        rolePlayInfo.put("role_level", roleData.get("roleLevel"));
        rolePlayInfo.put("role_name", roleData.get("roleName"));

        // TextUtils.isEmpty treats null and the empty string alike, so a missing key and an empty
        // value both get the placeholder text.
        if (TextUtils.isEmpty(roleData.get("lastRoleName"))) {
            rolePlayInfo.put("role_oldname", "无");
        } else {
            rolePlayInfo.put("role_oldname", roleData.get("lastRoleName"));
        }

        if (TextUtils.isEmpty(roleData.get("timeCreate"))) {
            // The fallback is the current time in whole seconds: 123456789 ms becomes 123456, then
            // the string "123456".
            rolePlayInfo.put("role_createtime", System.currentTimeMillis() / 1000 + "");
        } else {
            rolePlayInfo.put("role_createtime", roleData.get("timeCreate"));
        }
        // Gender is always this fixed value. Fight value and profession below are fixed too,
        // whatever roleData holds.
        rolePlayInfo.put("role_gender", "男");

        // vip and balance both default to "0" when empty or absent.
        if (TextUtils.isEmpty(roleData.get("vip"))) {
            rolePlayInfo.put("role_vip", "0");
        } else {
            rolePlayInfo.put("role_vip", roleData.get("vip"));
        }

        if (TextUtils.isEmpty(roleData.get("balance"))) {
            rolePlayInfo.put("role_balance", "0");
        } else {
            rolePlayInfo.put("role_balance", roleData.get("balance"));
        }

        rolePlayInfo.put("role_fightvalue", "0");
        rolePlayInfo.put("role_profession", "无");

        if (TextUtils.isEmpty(roleData.get("partyName"))) {
            rolePlayInfo.put("role_partyname", "无");
        } else {
            rolePlayInfo.put("role_partyname", roleData.get("partyName"));
        }

        if (TextUtils.isEmpty(roleData.get("extra"))) {
            rolePlayInfo.put("role_extra", "无");
        } else {
            rolePlayInfo.put("role_extra", roleData.get("extra"));
        }

        // Dispatches on the type constant, and ROLE_UPDATE goes to roleChangeName. A type matching
        // none of the four sends nothing.
        if (roleType.equals(ROLE_CREATE)) {
            IFoxMsdk.getInstance().roleCreate(rolePlayInfo);
        } else if (roleType.equals(ENTER_GAME)) {
            IFoxMsdk.getInstance().roleEnterGame(rolePlayInfo);
        } else if (roleType.equals(ROLE_LEVELUP)) {
            IFoxMsdk.getInstance().roleLevelUp(rolePlayInfo);
        } else if (roleType.equals(ROLE_UPDATE)) {
            IFoxMsdk.getInstance().roleChangeName(rolePlayInfo);
        }
    }

    /**
     * Created with the instance by a field initializer, so it already exists when sdkInit hands it
     * to doInit. It is the single receiver for the SDK's results.
     */
    private IFoxMsdkCallback iFoxMsdkCallback = new IFoxMsdkCallback() {
        @Override
        public void onInitSuccess() {
            sendLog(CCH_name + "init success!");
            getPlatformCallBack().onInitSuccess();
        }

        @Override
        public void onInitFail(String msg) {
            sendLog(CCH_name + "init fail-->msg:" + msg);
            getPlatformCallBack().onInitFail(msg);
        }

        @Override
        public void onLoginSuccess(Bundle userInfoMap) {
            // Only the token is read from the SDK's bundle, and it goes to loginToServer under the
            // access_token key.
            String token = userInfoMap.getString("token");
            HashMap<String, String> loginData = new HashMap<>();
            loginData.put("access_token", token);
            mLogin(loginData);
        }

        @Override
        public void onLoginFail(String msg) {
            // A login_cancel message is reported as a cancel. Any other message, including null,
            // is reported as a failure.
            if ("login_cancel".equals(msg)) {
                handleLoginAndSwitchCallbackCancel(isUserSwitch);
            } else {
                handleLoginAndSwitchCallbackFail(isUserSwitch, msg);
            }
        }

        @Override
        public void onUserSwitchSuccess(Bundle userInfoMap) {
            // A switch success follows the same path as a login success, through mLogin.
            String token = userInfoMap.getString("token");
            HashMap<String, String> loginData = new HashMap<>();
            loginData.put("token", token);
            mLogin(loginData);
        }

        @Override
        public void onUserSwitchFail(String msg) {
            if ("login_cancel".equals(msg)) {
                handleLoginAndSwitchCallbackCancel(isUserSwitch);
            } else {
                handleLoginAndSwitchCallbackFail(isUserSwitch, msg);
            }
        }

        @Override
        public void onPaySuccess(Bundle paymentInfo) {
            sendLog(CCH_name + "支付成功：" + paymentInfo.toString());
            // The payment bundle is forwarded as received.
            getPlatformCallBack().onPaySuccess(paymentInfo);
        }

        @Override
        public void onPayFail(String msg) {
            sendLog(CCH_name + "支付失败：" + msg);
            getPlatformCallBack().onPayFail(msg);
        }

        @Override
        public void onExitGameSuccess() {
            sendLog(CCH_name + "退出游戏");
            getPlatformCallBack().onExitGameSuccess();
        }

        @Override
        public void onExitGameFail() {
            getPlatformCallBack().onExitGameFail();
        }

        @Override
        public void onLogoutSuccess() {
            sendLog(CCH_name + "onLogoutSuccess");
            getPlatformCallBack().onLogoutSuccess();
        }

        @Override
        public void onLogoutFail(String msg) {
            sendLog(CCH_name + "onLogoutFail");
            getPlatformCallBack().onLogoutFail(msg);
        }
    };

}
