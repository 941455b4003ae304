/*
 * Tests BingHuSDK against the IFoxMsdk singleton. The SDK answers by posting to the main looper,
 * and each outcome that reaches the game's PlatformCallBack is recorded in order by a Recorder.
 * Because getCallback returns the callback BingHuSDK passed to doInit, tests can also fire channel
 * outcomes straight into the adapter. Outcomes that are posted are read through await, which runs
 * the main looper until a new event is recorded. Outcomes fired directly are read at once with
 * cb.last(), so they are expected to arrive on the same thread. IFoxMsdk's lastCall, lastRole and
 * lastPay show what the adapter forwarded.
 */
package com.dalterio.msdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dalterio.msdk.platform.api.PlatformCallBack;
import com.dalterio.testing.TestSupport;
import com.icefox.sdk.m.IFoxMsdk;
import com.icefox.sdk.m.IFoxMsdkCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BingHuSDKTest {
    private final Recorder cb = new Recorder();
    /**
     * One shared instance from getInstance; lastCall holds only the first word of what it logged,
     * so "userPay {...}" reads back as "userPay".
     */
    private final IFoxMsdk fox = IFoxMsdk.getInstance();
    private Activity activity;
    private BingHuSDK sdk;

    @Before
    public void setUp() throws Exception {
        // Starts the server on the port of trackUrl from sjoys_sdk.ini before the SDK is
        // initialised.
        TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new BingHuSDK();
        sdk.setPlatformCallBack(cb);
        sdk.mInit(activity);
        // doInit posts initSuccess for a non-empty game key and initFail otherwise, so the result
        // has to be awaited.
        assertEquals("initSuccess", await());
    }

    @Test
    public void applicationIsStartedFromManifest() {
        // Robolectric creates the Application named in the manifest; the test also expects it to
        // have handed itself to IFoxMsdk.initApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BingHuApplication);
        assertEquals(RuntimeEnvironment.getApplication(), IFoxMsdk.getApplication());
    }

    @Test
    public void initFailureReachesCallback() {
        fox.getCallback().onInitFail("bad key");
        assertEquals("initFail bad key", cb.last());
    }

    @Test
    public void loginAndSwitchAreToldApartByTheFlag() throws Exception {
        sdk.mUserLogin(activity);
        String first = await();
        assertTrue(first.startsWith("login "));
        // The channel token is "acc1-" plus a 36-character UUID, 41 characters in all, yet the
        // token given to the game is expected to be 32 characters, so it is not the channel token.
        assertEquals(32, cb.data.getString("token").length());
        sdk.mUserLogin(activity);
        // A second login stays on account 1 with a fresh channel token but must give the same
        // "login <uid>", so the uid depends on the account, not the token.
        assertEquals(first, await());
        sdk.mUserSwitch(activity);
        String switched = await();
        assertTrue(switched.startsWith("switch "));
        // substring(6) drops "login " and substring(7) drops "switch ". userSwitch moved to
        // account 2, so the uids must differ.
        assertNotEquals(first.substring(6), switched.substring(7));
        sdk.mUserLogin(activity);
        // Login after a switch stays on account 2 and so returns the switched uid.
        assertEquals("login " + switched.substring(7), await());
    }

    @Test
    public void loginCancelFailureAndServerFailure() throws Exception {
        IFoxMsdkCallback channel = fox.getCallback();
        // Only the message "login_cancel" becomes loginCancel; any other message is passed on as
        // "loginFail <msg>".
        channel.onLoginFail("login_cancel");
        assertEquals("loginCancel", cb.last());
        channel.onLoginFail("network");
        assertEquals("loginFail network", cb.last());
        // A failed switch is expected as loginFail, not switchFail, and a null message prints as
        // "null".
        channel.onUserSwitchFail(null);
        assertEquals("loginFail null", cb.last());
        Bundle empty = new Bundle();
        empty.putString("token", "");
        channel.onLoginSuccess(empty);
        // An empty channel token is rejected asynchronously, so this outcome is awaited.
        assertEquals("loginFail missing channel token", await());
    }

    @Test
    public void logoutReachesCallback() throws Exception {
        sdk.mUserLogout(activity);
        assertEquals("userLogout", fox.lastCall);
        assertEquals("logoutSuccess", await());
        fox.getCallback().onLogoutFail("busy");
        assertEquals("logoutFail busy", cb.last());
    }

    @Test
    public void roleSubmitsMapFieldsWithDefaults() {
        // Keys are renamed from camelCase to role_* names, and gender and profession are filled
        // with fixed values.
        sdk.mRoleCreate(map("serverId", "s1", "serverName", "S1", "roleId", "r1", "roleLevel", "7",
                "roleName", "Ann", "lastRoleName", "Old", "timeCreate", "1700000000", "vip", "3",
                "balance", "50", "partyName", "P", "extra", "x", "fightValue", "999"));
        assertEquals("roleCreate", fox.lastCall);
        assertEquals(map("server_id", "s1", "server_name", "S1", "role_id", "r1", "role_level", "7",
                "role_name", "Ann", "role_oldname", "Old", "role_createtime", "1700000000",
                "role_gender", "男", "role_vip", "3", "role_balance", "50", "role_fightvalue", "0",
                "role_profession", "无", "role_partyname", "P", "role_extra", "x"), fox.lastRole);

        long now = System.currentTimeMillis() / 1000;
        HashMap<String, String> bare = map("roleId", "r2", "vip", "");
        sdk.mRoleUpdate(bare);
        // mRoleUpdate is forwarded as roleChangeName.
        assertEquals("roleChangeName", fox.lastCall);
        long created = Long.parseLong(fox.lastRole.remove("role_createtime"));
        // A missing timeCreate becomes the current time in seconds; the one-second window allows
        // for the clock ticking over between the two reads.
        assertTrue(created >= now && created <= now + 1);
        // Missing server and role fields stay null. An empty vip and a missing balance become "0",
        // while a missing old name, party and extra take the fixed text default.
        assertEquals(map("server_id", null, "server_name", null, "role_id", "r2", "role_level", null,
                "role_name", null, "role_oldname", "无", "role_gender", "男", "role_vip", "0",
                "role_balance", "0", "role_fightvalue", "0", "role_profession", "无",
                "role_partyname", "无", "role_extra", "无"), fox.lastRole);

        sdk.mRoleEnterGame(bare);
        assertEquals("roleEnterGame", fox.lastCall);
        sdk.mRoleUpgrade(bare);
        assertEquals("roleLevelUp", fox.lastCall);
    }

    @Test
    public void payMapsOrderAndUnpaidIsFailure() throws Exception {
        HashMap<String, String> pay = map("money", "6", "order_no", "ignored", "order_no_m", "M100",
                "order_name", "Gems", "order_ext", "e", "role_id", "r1", "role_name", "Ann",
                "role_level", "7", "server_id", "s1");
        sdk.mUserPay(activity, pay);
        // order_no is taken from order_no_m ("M100"), and the given "ignored" is dropped;
        // server_name is absent and so is null.
        assertEquals(map("money", "6", "order_no", "M100", "order_name", "Gems", "order_ext", "e",
                "role_id", "r1", "role_name", "Ann", "role_level", "7", "server_id", "s1",
                "server_name", null), fox.lastPay);
        // payNext is false, so the order is answered as unpaid.
        assertEquals("payFail unpaid", await());

        // payNextOrder marks only the next userPay as paid, because userPay clears the flag when
        // it reads it; the success bundle copies the pay map, so order_no is M100.
        IFoxMsdk.payNextOrder();
        sdk.mUserPay(activity, pay);
        assertEquals("paySuccess M100", await());
    }

    @Test
    public void exitAndLifecycleAreForwarded() throws Exception {
        sdk.mExitGame(activity);
        assertEquals("exitSuccess", await());
        fox.getCallback().onExitGameFail();
        assertEquals("exitFail", cb.last());

        sdk.mOnStart();
        assertEquals("onStart", fox.lastCall);
        sdk.mOnRestart();
        assertEquals("onRestart", fox.lastCall);
        sdk.mOnResume();
        assertEquals("onResume", fox.lastCall);
        sdk.mOnPause();
        assertEquals("onPause", fox.lastCall);
        sdk.mOnStop();
        assertEquals("onStop", fox.lastCall);
        sdk.mOnDestroy();
        assertEquals("onDestroy", fox.lastCall);
        sdk.mOnNewIntent(new Intent());
        assertEquals("onNewIntent", fox.lastCall);
        sdk.mOnConfigurationChanged(new Configuration());
        assertEquals("onConfigurationChanged", fox.lastCall);
        sdk.mOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("onActivityResult", fox.lastCall);
        // This is the one forwarded call without the m prefix.
        sdk.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertEquals("onRequestPermissionsResult", fox.lastCall);
    }

    @Test
    public void configuredChannelIsRaStar() {
        assertTrue(PlatformHelper.isRaStarPlatform(activity));
    }

    /** Waits for the next outcome and returns it. */
    private String await() throws InterruptedException {
        // The size is taken before waiting, so an outcome that was already recorded is not counted
        // as the new one. If none arrives within 15 s, the assertion fails.
        int seen = cb.events.size();
        assertTrue(TestSupport.awaitMain(() -> cb.events.size() > seen));
        return cb.last();
    }

    private static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        // Reads arguments as key/value pairs. An odd count throws on the last key, a null value is
        // kept so expected maps can show absent fields, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The platform callback the framework hands in: records each outcome. */
    private static class Recorder implements PlatformCallBack {
        /**
         * Holds outcomes in arrival order; last() gives null while it is empty.
         */
        final List<String> events = new ArrayList<>();
        /**
         * This is the bundle from the latest login or switch success; pay outcomes leave it
         * unchanged.
         */
        Bundle data;

        String last() {
            return events.isEmpty() ? null : events.get(events.size() - 1);
        }

        public void onInitSuccess() { events.add("initSuccess"); }
        public void onInitFail(String msg) { events.add("initFail " + msg); }
        public void onLoginSuccess(Bundle d) { data = d; events.add("login " + d.getString("uid")); }
        public void onLoginFail(String msg) { events.add("loginFail " + msg); }
        public void onLoginCancel() { events.add("loginCancel"); }
        public void onSwitchSuccess(Bundle d) { data = d; events.add("switch " + d.getString("uid")); }
        public void onSwitchFail(String msg) { events.add("switchFail " + msg); }
        public void onSwitchCancel() { events.add("switchCancel"); }
        public void onLogoutSuccess() { events.add("logoutSuccess"); }
        public void onLogoutFail(String msg) { events.add("logoutFail " + msg); }
        /**
         * The order number is read back from the pay bundle's "order_no" key.
         */
        public void onPaySuccess(Bundle d) { events.add("paySuccess " + d.getString("order_no")); }
        public void onPayFail(String msg) { events.add("payFail " + msg); }
        public void onExitGameSuccess() { events.add("exitSuccess"); }
        public void onExitGameFail() { events.add("exitFail"); }
    }
}
