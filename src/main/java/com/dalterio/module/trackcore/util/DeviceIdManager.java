package com.dalterio.module.trackcore.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device identifiers. A value the app may not read comes back as "".
 */
public class DeviceIdManager {
    private static final String PREFS_NAME = "rs_track_device";
    private static final String KEY_UUID = "uuid";
    /** What WifiInfo reports instead of the real address since Android 6. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";
    private static final DeviceIdManager instance = new DeviceIdManager();

    private DeviceIdManager() {
    }

    public static DeviceIdManager getInstance() {
        return instance;
    }

    /**
     * The ANDROID_ID, or when there is none a random UUID kept in the app's prefs, so the id
     * stays the same for the app.
     */
    public String getDeviceId(Context context) {
        String id = DeviceInfoUtils.getAndroidId(context);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_UUID, "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_UUID, id).apply();
            }
        }
        return id;
    }

    /** The Wi-Fi MAC address; "" without ACCESS_WIFI_STATE or when Android hides it. */
    public String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null || HIDDEN_MAC.equals(mac) ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** The IMEI; "" without READ_PHONE_STATE (not granted to ordinary apps since Android 10). */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
