package net.melvoro.android;

import android.os.AsyncTask;

import net.melvoro.stubs.LocalServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the local stand-in server for a test and waits for the app's background requests. */
public final class ServerTests {
    private ServerTests() {
    }

    public static LocalServer start() {
        LocalServer server = LocalServer.start(0);
        System.setProperty("net.melvoro.localServer", "http://127.0.0.1:" + server.port());
        return server;
    }

    public static void stop(LocalServer server) {
        System.clearProperty("net.melvoro.localServer");
        server.stop();
    }

    /** Stops the server once the analytics still queued on AsyncTask's executor have reached it. */
    public static void stopWhenSent(LocalServer server) throws InterruptedException {
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.execute(sent::countDown);
        sent.await(10, TimeUnit.SECONDS);
        stop(server);
    }

    /** Points the app at a port where no server answers. */
    public static void unreachable() {
        System.setProperty("net.melvoro.localServer", "http://127.0.0.1:1");
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
