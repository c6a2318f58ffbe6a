/*
 * Runs MainActivity's screens against what the server started by Portal serves: the home list,
 * category library and detail, favorites, and downloads. Portal.RealBack replaces Robolectric's
 * Activity shadow, so onBackPressed pops the fragment back stack first. grid waits until a
 * GridView both exists and has an adapter, because every list is filled from an HTTP reply.
 * openRow clicks a drawer row and returns its grid, and messages are read from the latest
 * AlertDialog.
 */
package com.garrelin.do360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.spritetap.example.PlayerActivity;
import com.garrelin.do360.Adapters.LibraryMediaAdapter;
import com.garrelin.do360.Items.LibraryDetailItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Portal.RealBack.class)
public class PortalJobsTest {
    static final String FILES = "http://media.example/files/";
    MainActivity main;

    @Before
    public void start() throws Exception {
        main = Portal.main();
    }

    GridView grid(int id) throws InterruptedException {
        // Both checks are needed: the view appears with the fragment and gets its adapter only
        // when the reply arrives.
        Portal.waitFor(() -> main.findViewById(id) != null && ((GridView) main.findViewById(id)).getAdapter() != null);
        return main.findViewById(id);
    }

    GridView openRow(int position) throws InterruptedException {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // Only row 0 lists into gridView1; the other rows opened here fill video_grid.
        return grid(position == 0 ? R.id.gridView1 : R.id.video_grid);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    Intent tap(GridView grid, int position) {
        grid.performItemClick(null, position, position);
        // The started activity is read straight after the click, so the tap has to start it
        // synchronously.
        return shadowOf(main).getNextStartedActivity();
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void homeShowsTheBannerThenTheHotVideos() throws Exception {
        GridView home = grid(R.id.homeLinear);
        // Four items: the banner at 0, then three hot videos.
        assertEquals(4, home.getAdapter().getCount());
        View banner = home.getAdapter().getView(0, null, home);
        assertTrue(banner.findViewById(R.id.home_vr_item) != null);
        // Passing this row back as convertView for position 2 checks that the adapter rebinds each
        // text rather than keeping Skydiving's.
        View row = home.getAdapter().getView(1, null, home);
        assertEquals("Skydiving", text(row, R.id.home_text_en));
        // a row recycled for another video shows that one
        assertEquals("로봇 댄스", text(home.getAdapter().getView(2, row, home), R.id.home_text_ko));

        // Position 3 is Jeju Island; its intent carries both URLs, the name and the 360 type.
        Intent play = tap(home, 3);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(FILES + "jeju.mp4", play.getStringExtra("mediaFile"));
        assertEquals(FILES + "jeju_4k.mp4", play.getStringExtra("mediaFile4k"));
        assertEquals("Jeju Island", play.getStringExtra("mediaFileName"));
        assertEquals(Category.k_360_DO, play.getStringExtra("videoType"));

        // The banner's home_back opens the VR live market page, since no live app is installed
        // here.
        banner.findViewById(R.id.home_back).performClick();
        assertEquals("market://details?id=com.garrelin.do360live", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void homeWithoutNetworkSaysSo() {
        // Connectivity is set to none before a new MainActivity is built, and its home then
        // reports the failed load in a dialog.
        shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(message().startsWith("영상 목록을 불러올 수 없습니다."));
    }

    @Test
    public void categoryDetailListsItsVideosAndBackReturns() throws Exception {
        GridView categories = openRow(0);
        // Three categories: index 0 is Travel, with two videos, index 1 opens a second list, and
        // index 2 has no videos.
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("Travel", text(categories.getAdapter().getView(0, null, categories), R.id.category_en));

        categories.performItemClick(null, 0, 0);
        // Opening a detail turns off the drawer indicator, while the title keeps the drawer row's
        // name.
        assertFalse(main.GetDrawerToggle().isDrawerIndicatorEnabled());
        GridView videos = grid(R.id.video_grid);
        assertEquals("360DO LIBRARY", main.getActionBar().getTitle().toString());
        assertEquals(2, videos.getAdapter().getCount());
        assertEquals("Seoul Tower", text(videos.getAdapter().getView(1, null, videos), R.id.video_en));
        assertEquals(FILES + "seoul.mp4", tap(videos, 1).getStringExtra("mediaFile"));

        // a second category opened over the first leaves the first one's videos as they were
        categories.performItemClick(null, 1, 1);
        // The second detail is added over the first, so its grid is the last child of
        // library_layout; back removes it, and the first grid still plays jeju.mp4 at 0.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup library = main.findViewById(R.id.library_layout);
        GridView sports = library.getChildAt(library.getChildCount() - 1).findViewById(R.id.video_grid);
        Portal.waitFor(() -> sports.getAdapter() != null);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FILES + "jeju.mp4", tap(videos, 0).getStringExtra("mediaFile"));

        // up goes back through the fragment, and the drawer indicator returns
        main.onMenuItemSelected(0, new RoboMenuItem(android.R.id.home));
        // With the indicator off the toggle lets home pass, the fragment pops the stack, and the
        // emptied stack restores the indicator.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
        assertTrue(main.GetDrawerToggle().isDrawerIndicatorEnabled());

        categories.performItemClick(null, 2, 2);
        // The empty category answers with a dialog once its reply arrives; back from it restores
        // the indicator as well.
        Portal.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("죄송합니다!\n아직 이 카테고리에는 영상이 없습니다.", message());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.GetDrawerToggle().isDrawerIndicatorEnabled());
    }

    @Test
    public void starTogglesAFavouriteThatLasts() throws Exception {
        openRow(0).performItemClick(null, 0, 0);
        GridView videos = grid(R.id.video_grid);
        // a row made for Seoul Tower, starred, then recycled for Jeju Island shows and toggles Jeju Island
        View row = videos.getAdapter().getView(1, null, videos);
        // Starring Seoul Tower (uid 2) and then recycling the row for Jeju Island has to show
        // Jeju's unstarred icon; ToggleFavorite("2") then unstars Seoul Tower.
        ImageView star = row.findViewById(R.id.video_favorite);
        star.performClick();
        videos.getAdapter().getView(0, row, videos);
        assertEquals(R.drawable.fav_icon, shadowOf(star.getDrawable()).getCreatedFromResId());
        Favorite.getInstance().ToggleFavorite("2");

        star.performClick();
        assertEquals(R.drawable.fav_icon_over, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals("즐겨찾기에 등록되었습니다.", message());
        // Init is called again before each check, so IsFavorite reads the favorite as it was
        // stored.
        Favorite.getInstance().Init(main);
        assertTrue(Favorite.getInstance().IsFavorite("1"));

        star.performClick();
        assertEquals(R.drawable.fav_icon, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals("영상을 즐겨찾기 목록에서 제거하였습니다.", message());
        Favorite.getInstance().Init(main);
        assertFalse(Favorite.getInstance().IsFavorite("1"));
        // With its only favorite removed, the uid key is empty.
        assertEquals("", Favorite.getInstance().GetUidKey());
    }

    @Test
    public void favouritesListsTheSavedVideos() throws Exception {
        // Favoriting uids 3 and 5 lists Skydiving first and robot.mp4, of type k_VIDEOS, at index
        // 1.
        Favorite.getInstance().ToggleFavorite("3");
        Favorite.getInstance().ToggleFavorite("5");
        GridView favorites = openRow(4);
        assertEquals(2, favorites.getAdapter().getCount());
        assertEquals("Skydiving", text(favorites.getAdapter().getView(0, null, favorites), R.id.video_en));
        Intent play = tap(favorites, 1);
        assertEquals(FILES + "robot.mp4", play.getStringExtra("mediaFile"));
        assertEquals(Category.k_VIDEOS, play.getStringExtra("videoType"));

        // left for My Media before the list arrives, the reply finds no screen to fill
        Favorite.getInstance().ToggleFavorite("2");
        // A third favorite means a fresh request; switching to My Media before the reply must not
        // fail when onSuccess for Seoul Tower runs, and the sleep and idle let that late callback
        // finish.
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 4, 4);
        main.getFragmentManager().executePendingTransactions();
        drawer.performItemClick(null, 3, 3);
        main.getFragmentManager().executePendingTransactions();
        Portal.waitFor(() -> ShadowLog.getLogsForTag("MyTag").stream().anyMatch(l -> l.msg.startsWith("onSuccess") && l.msg.contains("Seoul Tower")));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadIconSavesTheVideo() throws Exception {
        File saved = new File(Portal.mediaFolder(), "Seoul Tower.mp4");
        openRow(0).performItemClick(null, 0, 0);
        GridView videos = grid(R.id.video_grid);
        // a row recycled for the second video downloads that one
        View row = videos.getAdapter().getView(1, videos.getAdapter().getView(0, null, videos), videos);
        row.findViewById(R.id.video_download).performClick();
        Portal.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message().startsWith("다운로드를 완료하였습니다."));
        assertEquals(new File(System.getProperty("portal.catalog"), "files/seoul.mp4").length(), saved.length());

        // a file that the portal doesn't have is reported as failed, and nothing is kept
        ArrayList<LibraryDetailItem> gone = new ArrayList<>();
        // A one-item list whose URL the server has no file for; the failure message replaces the
        // completion one, and Gone.mp4 isn't left behind.
        gone.add(new LibraryDetailItem("9", "Gone", "", "travel", Category.k_360_DO, "", FILES + "gone.mp4", "", "", ""));
        new LibraryMediaAdapter(main, gone, true).getView(0, null, videos).findViewById(R.id.video_download).performClick();
        // The wait is for any download message, and the next line checks that it is the failure
        // one.
        Portal.waitFor(() -> message().startsWith("다운로드"));
        assertEquals("다운로드에 실패했습니다.", message());
        assertFalse(new File(Portal.mediaFolder(), "Gone.mp4").exists());
    }
}
