package com.garrelin.do360;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * The portal stand-in on port 80, where the hosts file of the test JVM points media.example, and
 * a wait for the app's own threads.
 */
class Portal {

    static void start() throws Exception {
        try {
            new PortalServer(80, new File(System.getProperty("portal.catalog")));
        } catch (BindException e) {
            // started by an earlier test in this JVM
        }
    }

    // Runs the main looper until the app's HTTP or download threads have delivered.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
