/*
 * Robolectric checks of MainActivity's drawer: the seven rows with their names and icons, the home
 * button opening the drawer, and what the library, about and VR live rows do. Each test starts
 * from Portal.main, which returns only after the home list has loaded. clickRow clicks a row and
 * then drains the main looper, so the fragment transaction or dialog exists before anything is
 * asserted.
 */
package com.garrelin.do360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrelin.do360.Fragments.LibraryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity main;
    ListView drawer;

    @Before
    public void start() throws Exception {
        main = Portal.main();
        drawer = main.findViewById(R.id.left_drawer);
    }

    void clickRow(int position) {
        // performItemClick reaches the activity's item listener with this position; the view can
        // be null because selectItem reads only the position.
        drawer.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerListsTheSevenRowsAndTheHomeButtonOpensIt() {
        String[] names = {"360DO LIBRARY", "360DO PANORAMA", "3D VIDEOS", "MY MEDIA", "MY FAVORITES", "ABOUT 360DO", "VR LIVE EVENTS"};
        int[] icons = {R.drawable.ic_nav_lib, R.drawable.ic_nav_pano, R.drawable.ic_nav_3d_videos, R.drawable.ic_nav_down,
                R.drawable.ic_nav_fav, R.drawable.ic_nav_about, R.drawable.ic_nav_forward};
        assertEquals(7, drawer.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.navi_list_text)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.navi_list_image)).getDrawable()).getCreatedFromResId());
            // Only the fourth row, MY MEDIA, shows navi_sub.
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.navi_sub).getVisibility());
        }

        DrawerLayout layout = main.findViewById(R.id.drawer_layout);
        // True means the toggle consumed the home item; the drawer then has to animate open.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // The drawer slides in by scrolling, so computeScroll and 16 ms frames are stepped up to
        // 100 times, about 1.6 s, until it reports open.
        for (int i = 0; i < 100 && !layout.isDrawerOpen(Gravity.START); i++) {
            layout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(layout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void libraryRowOpensItsTypeWithItsTitle() throws Exception {
        clickRow(1);
        // The library grid gets its adapter only once its HTTP reply arrives, so the looper is
        // drained until then.
        Portal.waitFor(() -> ((GridView) main.findViewById(R.id.gridView1)).getAdapter() != null);
        LibraryFragment shown = (LibraryFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(Category.k_360_PANORAMA, shown.getArguments().getString(LibraryFragment.VIDEO_TYPE));
        assertEquals("360DO PANORAMA", main.getActionBar().getTitle().toString());
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        clickRow(5);
        // The message is the app label, a line break, then "Version " and versionName, as
        // ShowAbout builds it.
        assertEquals("360DO\nVersion 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void vrLiveOpensTheMarketPageWhenTheAppIsMissing() {
        clickRow(6);
        // No VR live package is registered, so the launch intent is null and the market intent is
        // the one started.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.garrelin.do360live", started.getDataString());
    }

    @Test
    public void vrLiveStartsTheInstalledApp() {
        ComponentName live = new ComponentName("com.garrelin.do360live", "com.garrelin.do360live.Main");
        // getLaunchIntentForPackage finds an activity only if it has a MAIN/LAUNCHER filter, so
        // both the activity and the filter are registered.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(live);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(live, filter);
        clickRow(6);
        assertEquals(live, shadowOf(main).getNextStartedActivity().getComponent());
    }
}
