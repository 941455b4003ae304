package com.dalterio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.dalterio.module.share.util.ShareUtils;
import com.dalterio.stub.StandInServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the stand-in server at the settings' address, and waiting on the main looper. */
public final class TestSupport {
    private TestSupport() {}

    /** Starts the stand-in server on the port of the settings' trackUrl. */
    public static void startServer() throws Exception {
        String url = ShareUtils.loadProperties(RuntimeEnvironment.getApplication(), "sjoys_sdk.ini").getProperty("trackUrl");
        StandInServer.start(Uri.parse(url).getPort());
    }

    /**
     * Runs the main looper, moving its clock 100 ms a turn so delayed posts fire, until done is
     * true or 15 s of real time pass; returns done's last value.
     */
    public static boolean awaitMain(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
