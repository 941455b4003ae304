package com.dalterio.module.trackcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dalterio.module.trackcore.bean.RoleParams;
import com.dalterio.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TrackReporter against the stand-in server, which prints "track: EVENT -> CODE" for each post;
 * the tests read those lines from System.out.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackReporterTest {
    private final StringBuffer serverLog = new StringBuffer();
    /** Paths (e.g. "/active") whose posts go through a closed port, so they fail. */
    private final Set<String> unreachable = ConcurrentHashMap.newKeySet();
    private PrintStream out;
    private ProxySelector proxies;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // trackUrl comes from an asset the test can't swap, so an unreachable path is sent through
        // an HTTP proxy on a closed port: the post fails as with the server gone.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort));
        proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String path = uri.getPath();
                return Collections.singletonList(unreachable.contains(path.substring(path.lastIndexOf('/'))) ? dead : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        host = Robolectric.buildActivity(Activity.class).setup().get();
        out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                serverLog.append((char) b);
            }
        }, true));
    }

    @After
    public void tearDown() throws Exception {
        System.setOut(out);
        ProxySelector.setDefault(proxies);
        forgetInit();
    }

    @Test
    public void initializePostsActivation() throws Exception {
        init("101");
    }

    @Test
    public void reportRoleEventSendsEachEventType() throws Exception {
        init("101");
        for (RastarEventType type : RastarEventType.values()) {
            TrackReporter.reportRoleEvent(role(), "10001", type);
        }
        assertTrue(TestSupport.awaitMain(() -> seen("role -> 200") == 4));
    }

    @Test
    public void reportDotIsAccepted() throws Exception {
        init("101");
        TrackReporter.reportDot("level_1");
        assertTrue(TestSupport.awaitMain(() -> seen("sdkDot -> 200") == 1));
    }

    @Test
    public void reportRunLogIsAccepted() throws Exception {
        init("101");
        TrackReporter.reportRunLog("login_click");
        assertTrue(TestSupport.awaitMain(() -> seen("sdkRuning -> 200") == 1));
    }

    @Test
    public void reportRunErrorIsAccepted() throws Exception {
        init("101");
        TrackReporter.reportRunError("pay", "timeout");
        assertTrue(TestSupport.awaitMain(() -> seen("sdkRunError -> 200") == 1));
    }

    @Test
    public void reportGyroIsAccepted() throws Exception {
        init("101");
        TrackReporter.reportGyro("0.1,0.2,9.8");
        assertTrue(TestSupport.awaitMain(() -> seen(" gyroChange -> 200") == 1));
    }

    @Test
    public void reportRoleTaskIsAccepted() throws Exception {
        init("101");
        TrackReporter.reportRoleTask(role(), "10001");
        assertTrue(TestSupport.awaitMain(() -> seen("roleTask -> 200") == 1));
    }

    @Test
    public void incompleteParamsAndEmptyUserIdAreDropped() throws Exception {
        init("101");
        RoleParams noParty = role();
        noParty.setPartyName("");
        for (RastarEventType type : RastarEventType.values()) {
            TrackReporter.reportRoleEvent(noParty, "10001", type);
        }
        RoleParams noTask = role();
        noTask.setTaskId("");
        TrackReporter.reportRoleTask(noTask, "10001");
        // Not dropped, the empty user id would throw from Integer.parseInt.
        TrackReporter.reportRoleTask(role(), "");
        // Complete reports after them: only these reach the server.
        TrackReporter.reportRoleEvent(role(), "10001", RastarEventType.ROLE_UPDATE);
        TrackReporter.reportRoleTask(role(), "10001");
        assertTrue(TestSupport.awaitMain(() -> seen("role -> 200") == 1 && seen("roleTask -> 200") == 1));
        Thread.sleep(300);
        assertEquals(1, seen("role -> "));
        assertEquals(1, seen("roleTask -> "));
    }

    @Test
    public void reportsBeforeInitializeAreDropped() throws Exception {
        forgetInit();
        // Not dropped, each would throw on the missing basicInfo.
        TrackReporter.reportRoleEvent(role(), "10001", RastarEventType.ENTER_GAME);
        TrackReporter.reportDot("level_1");
        TrackReporter.reportRunLog("login_click");
        TrackReporter.reportRunError("pay", "timeout");
        TrackReporter.reportGyro("0.1,0.2,9.8");
        TrackReporter.reportRoleTask(role(), "10001");
        Thread.sleep(300);
        assertEquals(0, seen(""));
    }

    @Test
    public void unknownDeviceGetsDeviceInfoAndFailedEventIsResentWithNextReport() throws Exception {
        // The activation can't be delivered (nor the cache uploaded): it is cached, and the server
        // doesn't know this appId's basicInfo.
        unreachable.add("/active");
        unreachable.add("/cache");
        TrackReporter.initialize(host, "4242", "185", "1", "bh_key", true);
        assertTrue(TestSupport.awaitMain(() -> !cached().equals("[]")));

        // 11000: the device info is sent once, then the dot is re-posted and accepted.
        TrackReporter.reportDot("level_2");
        assertTrue(TestSupport.awaitMain(() -> seen("sdkDot -> 200") == 1));
        assertTrue(seen("sdkDot -> 11000") >= 1);
        assertEquals(1, seen("cacheDeviceInfo -> 200"));
        assertNotEquals("[]", cached());

        // Reachable again: the next report uploads the cached activation, which is then dropped.
        unreachable.clear();
        TrackReporter.reportRunLog("resume");
        assertTrue(TestSupport.awaitMain(() -> seen("active -> 200") == 1 && cached().equals("[]")
                && seen("sdkRuning -> 200") == 1));
    }

    @Test
    public void gyroStopsRetryingWhenTheServerKeepsAnswering11000() throws Exception {
        // Neither the activation nor the device info gets through: the server never knows this device.
        unreachable.add("/active");
        unreachable.add("/deviceInfo");
        unreachable.add("/cache");
        TrackReporter.initialize(host, "4343", "185", "1", "bh_key", true);
        TrackReporter.reportGyro("0.1,0.2,9.8");
        // The first post and 60 retries, then it is cached.
        assertTrue(TestSupport.awaitMain(() -> seen(" gyroChange -> 11000") == 61));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(61, seen(" gyroChange -> 11000"));
        assertTrue(cached().contains("gyroChange"));
    }

    @Test
    public void failedRoleTaskIsCachedAndResentWithNextReport() throws Exception {
        init("101");
        unreachable.add("/roleTask");
        TrackReporter.reportRoleTask(role(), "10001");
        assertTrue(TestSupport.awaitMain(() -> !cached().equals("[]")));
        unreachable.clear();
        TrackReporter.reportDot("level_3");
        assertTrue(TestSupport.awaitMain(() -> seen("roleTask -> 200") == 1 && cached().equals("[]")));
    }

    private void init(String appId) throws Exception {
        TrackReporter.initialize(host, appId, "185", "1", "bh_key", true);
        assertTrue(TestSupport.awaitMain(() -> seen("active -> 200") == 1));
    }

    /** The state of a process where initialize never ran. */
    private static void forgetInit() throws Exception {
        for (String name : new String[]{"appContext", "basicInfo"}) {
            Field field = TrackReporter.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** How many lines the server printed starting with "track: " + line. */
    private int seen(String line) {
        String log = serverLog.toString();
        int n = 0;
        for (int i = log.indexOf("track: " + line); i >= 0; i = log.indexOf("track: " + line, i + 1)) {
            n++;
        }
        return n;
    }

    /** The events TrackCache keeps, as it stores them. */
    private String cached() {
        return host.getSharedPreferences("rs_track_cache", Context.MODE_PRIVATE).getString("events", "[]");
    }

    private static RoleParams role() {
        RoleParams p = new RoleParams();
        p.setRoleId("r1");
        p.setRoleName("hero");
        p.setRoleLevel("12");
        p.setServerId("s1");
        p.setServerName("S1");
        p.setVip("3");
        p.setPartyName("guild");
        p.setCreateTime(1700000000000L);
        p.setLevelUpTime(1700000100000L);
        p.setTaskParentId("main");
        p.setTaskId("t1");
        p.setTaskName("first quest");
        p.setCoastTime(30);
        p.setRealServerId("s1");
        p.setRealServerName("S1");
        return p;
    }
}
