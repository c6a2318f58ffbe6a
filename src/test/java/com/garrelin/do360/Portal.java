package com.garrelin.do360;

import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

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

    // MainActivity once its home has loaded, so that no reply is left for a later screen or test.
    static MainActivity main() throws Exception {
        start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((GridView) main.findViewById(R.id.homeLinear)).getAdapter() != null);
        return main;
    }

    // External storage mounted, as a device reports it; returns its Movies/360DO.
    static File mediaFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "360DO");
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

    /**
     * Robolectric's own Activity shadow finishes on back; this one runs Android's onBackPressed,
     * which pops the fragment back stack first, as a device does.
     */
    @Implements(Activity.class)
    public static class RealBack extends ShadowActivity {
        @RealObject Activity real;

        @Implementation
        protected void onBackPressed() {
            reflector(Back.class, real).onBackPressed();
        }

        @ForType(Activity.class)
        interface Back {
            @Direct
            void onBackPressed();
        }
    }
}
