package com.dalterio.msdk.platform.api;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.dalterio.framework.callback.RSCLoginCallback;
import com.dalterio.framework.f.b;
import com.dalterio.module.share.util.ShareUtils;
import com.dalterio.module.trackcore.RastarTrackHttpCallback;
import com.dalterio.module.trackcore.report.TrackApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The base the framework loads a channel adapter as. The hooks do nothing here except mInit, which
 * keeps the context; an adapter overrides them, calls super, and reports its outcomes through
 * getPlatformCallBack().
 */
public abstract class PlatformCore {
    private static final String TAG = "PlatformCore";
    private static final String SETTINGS = "sjoys_sdk.ini";

    private Context mContext;
    private PlatformCallBack mPlatformCallBack;

    public void mInit(Context context) {
        mContext = context;
    }

    public void mUserLogin(Context context) {
    }

    public void mUserLogout(Context context) {
    }

    public void mUserSwitch(Context context) {
    }

    public void mRoleCreate(HashMap<String, String> extData) {
    }

    public void mRoleEnterGame(HashMap<String, String> extData) {
    }

    public void mRoleUpgrade(HashMap<String, String> extData) {
    }

    public void mRoleUpdate(HashMap<String, String> extData) {
    }

    public void mUserPay(Context context, HashMap<String, String> payData) {
    }

    public void mOnStart() {
    }

    public void mOnRestart() {
    }

    public void mOnResume() {
    }

    public void mOnPause() {
    }

    public void mOnStop() {
    }

    public void mOnDestroy() {
    }

    public void mOnNewIntent(Intent intent) {
    }

    public void mOnConfigurationChanged(Configuration newConfig) {
    }

    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void mExitGame(Context context) {
    }

    public void sendLog(String msg) {
        Log.d(TAG, msg);
    }

    /** Read from the settings asset; needs the context given to mInit. */
    public PlatformConfig getPlatformConfig() {
        return new PlatformConfig(ShareUtils.loadProperties(mContext, SETTINGS).getProperty("appKey"));
    }

    /** Handed in by the framework before mInit. */
    public void setPlatformCallBack(PlatformCallBack callBack) {
        mPlatformCallBack = callBack;
    }

    public PlatformCallBack getPlatformCallBack() {
        return mPlatformCallBack;
    }

    /**
     * Posts loginData with the channel id (cch_id) to the settings' loginUrl. Code 200 answers
     * onSuccess with the uid and token of the answer's data; any other code answers onFail with the
     * answer's msg, and a failed post with its error.
     */
    public void loginToServer(HashMap<String, String> loginData, final RSCLoginCallback callback) {
        HashMap<String, String> body = new HashMap<>(loginData);
        body.put("cch_id", b.d(mContext));
        String url = ShareUtils.loadProperties(mContext, SETTINGS).getProperty("loginUrl");
        TrackApi.post(url, new JSONObject(body).toString(), new RastarTrackHttpCallback() {
            @Override
            public void onSuccess(String answer) {
                try {
                    JSONObject json = new JSONObject(answer);
                    if (json.optInt("code") == 200) {
                        JSONObject data = json.getJSONObject("data");
                        Bundle info = new Bundle();
                        info.putString("uid", data.getString("uid"));
                        info.putString("token", data.getString("token"));
                        callback.onSuccess(info);
                    } else {
                        callback.onFail(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                callback.onFail(errorMsg);
            }
        });
    }

    /** Reports a login or, when isSwitch, a switch success. */
    public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle data) {
        if (isSwitch) {
            mPlatformCallBack.onSwitchSuccess(data);
        } else {
            mPlatformCallBack.onLoginSuccess(data);
        }
    }

    public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
        if (isSwitch) {
            mPlatformCallBack.onSwitchFail(msg);
        } else {
            mPlatformCallBack.onLoginFail(msg);
        }
    }

    public void handleLoginAndSwitchCallbackCancel(boolean isSwitch) {
        if (isSwitch) {
            mPlatformCallBack.onSwitchCancel();
        } else {
            mPlatformCallBack.onLoginCancel();
        }
    }
}
