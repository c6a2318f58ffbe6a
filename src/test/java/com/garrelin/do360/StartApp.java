package com.garrelin.do360;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the app from its launcher, served by the portal stand-in, past the
 * splash to the main screen, which it prints. Not one of the tests (its name isn't a test's).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Portal.start();
        Portal.mediaFolder();
        Activity splash = SplashTest.launch();
        System.out.println("started " + splash.getClass().getSimpleName() + ", playing the intro");
        shadowOf((VideoView) splash.findViewById(R.id.myvideoview)).getOnCompletionListener().onCompletion(null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GridView home = main.findViewById(R.id.homeLinear);
        Portal.waitFor(() -> home.getAdapter() != null);

        System.out.println(main.getClass().getSimpleName() + ": " + main.getTitle());
        System.out.println("drawer:");
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            TextView sub = row.findViewById(R.id.navi_sub);
            System.out.println("  " + ((TextView) row.findViewById(R.id.navi_list_text)).getText()
                    + (sub.getVisibility() == View.VISIBLE ? "  (" + sub.getText() + ")" : ""));
        }
        System.out.println("home:");
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            View row = home.getAdapter().getView(i, null, home);
            TextView en = row.findViewById(R.id.home_text_en);
            System.out.println("  " + (en == null ? "[VR LIVE banner]"
                    : en.getText() + " / " + ((TextView) row.findViewById(R.id.home_text_ko)).getText()));
        }
    }
}
