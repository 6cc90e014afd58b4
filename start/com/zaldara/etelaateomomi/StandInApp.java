package com.zaldara.etelaateomomi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirovio.settings.AppState;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * The app as the tests and the start command run it under Robolectric (robolectric.properties
 * names it): the stand-in ad server is started on localhost and AppState.serverHost points at it
 * before the app starts its ad library, and the first app-list answer is in before a screen opens.
 */
public class StandInApp extends myApplicaction {
    public static AdServer server;

    @Override
    public void onCreate() {
        // The server is static and outlives this application instance. Only the first onCreate
        // creates it, adds the sample app and waits for the list; later ones reuse it.
        boolean first = server == null;
        try {
            if (first) {
                server = new AdServer();
                server.addApp("برنامه نمونه", "com.example.sample", new byte[200000]);
            }
        } catch (Exception e) {
            // onCreate cannot throw a checked exception, so a failure to start the server is
            // wrapped.
            throw new RuntimeException(e);
        }
        AppState.serverHost = server.host();
        super.onCreate();
        if (first)
            await(() -> AppState.appListReady);
    }

    /**
     * Runs the main looper's tasks one at a time, and waits for background work, until condition
     * holds; fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The limit is wall-clock time, not looper time, because the background work runs on real
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // When the main looper has nothing queued, it sleeps briefly so background threads can
            // post. Otherwise it runs one task and checks the condition again, so it stops as soon
            // as the condition holds.
            if (main.isIdle()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                main.runOneTask();
            }
        }
    }
}
