/*
 * Drives PlayerActivity through the intent the app's screens send (videoType, mediaFile,
 * mediaFile4k, mediaFileName), with media served by the server Portal.start runs. Before each test
 * jeju.mp4 gets a 3725000 ms duration, and the tutorial preference is set to seen so its dialog
 * doesn't cover the controls. The tests cover the play controls, the first-run tutorial, which
 * controls each video type shows, a missing network, the 4K download, and the list of saved files.
 */
package com.garrelin.do360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.spritetap.example.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * URL prefix of the server's files; Portal's setup sends media.example to the server on port
     * 80.
     */
    static final String FILES = "http://media.example/files/";
    File folder;
    PlayerActivity player;

    @Before
    public void start() throws Exception {
        Portal.start();
        folder = Portal.mediaFolder();
        // 3725000 ms is 1 h 2 min 5 s, the 01:02:05 awaited below.
        ShadowMediaMetadataRetriever.addMetadata(FILES + "jeju.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        tutorialSeen(true);
    }

    static void tutorialSeen(boolean seen) {
        // The preference file and key the player checks; false makes the next launch show the
        // tutorial.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencename", Context.MODE_PRIVATE).edit()
                .putBoolean("Player_Showcase", seen).commit();
    }

    // The intent that the app's screens send.
    static Intent intent(String type, String file, String file4k, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("videoType", type)
                .putExtra("mediaFile", file).putExtra("mediaFile4k", file4k).putExtra("mediaFileName", name);
    }

    void play(Intent intent) {
        // setup runs the activity through create, start and resume, and the drained looper runs
        // whatever it posted.
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    View view(int id) {
        return player.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    int icon(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsA360VideoWithItsControls() throws Exception {
        // a tap on the gyroscope before the player is initialized is let pass
        player = Robolectric.buildActivity(PlayerActivity.class, intent(Category.k_360_DO, FILES + "jeju.mp4", "", "Jeju Island")).create().get();
        // Built with create only, so the views exist but the player isn't initialized; this click
        // must not throw.
        click(R.id.ui_btn_gyro);

        play(intent(Category.k_360_DO, FILES + "jeju.mp4", FILES + "jeju_4k.mp4", "Jeju Island"));
        // The max label fills in once the stream's duration has been read.
        Portal.waitFor(() -> text(R.id.ui_max).equals("01:02:05"));

        // The controls container is the parent of bottom_view, and the video surface is the first
        // child of that container's parent; an ACTION_UP on the surface shows the hidden controls.
        View controls = (View) view(R.id.seekBar1).getRootView().findViewById(R.id.bottom_view).getParent();
        View video = ((ViewGroup) controls.getParent()).getChildAt(0);
        assertEquals(View.GONE, controls.getVisibility());
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, controls.getVisibility());

        // After the first click the icon is btn_play while paused, and after the second it is
        // btn_pause again.
        click(R.id.ui_btn_center);
        Portal.waitFor(() -> icon(R.id.ui_btn_center) == R.drawable.btn_play);
        click(R.id.ui_btn_center);
        Portal.waitFor(() -> icon(R.id.ui_btn_center) == R.drawable.btn_pause);

        SeekBar seek = (SeekBar) view(R.id.seekBar1);
        // Progress 50 is delivered as a user change and then a stop-tracking call, and lands at
        // 00:31:02, half of 3725 s rounded down to 1862 s.
        seek.setProgress(50);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 50, true);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        Portal.waitFor(() -> text(R.id.ui_cur).equals("00:31:02"));

        // Each click flips one mode, so two clicks restore the starting icon; ui_side starts at
        // btn_cardboard_off.
        click(R.id.ui_btn_gyro);
        assertEquals(R.drawable.btn_gyroscope_off, icon(R.id.ui_btn_gyro));
        click(R.id.ui_btn_gyro);
        assertEquals(R.drawable.btn_gyroscope, icon(R.id.ui_btn_gyro));
        click(R.id.ui_side);
        assertEquals(R.drawable.btn_cardboard, icon(R.id.ui_side));
        click(R.id.ui_side);
        assertEquals(R.drawable.btn_cardboard_off, icon(R.id.ui_side));

        click(R.id.ui_btn_back);
        // One second of looper time runs so that any delayed finish has happened before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isFinishing());
    }

    @Test
    public void tutorialShowsOnTheFirstRunOnly() {
        tutorialSeen(false);
        play(intent(Category.k_360_DO, FILES + "jeju.mp4", "", "Jeju Island"));
        // The tutorial is the latest dialog, and a click on its coach_mark_master_view dismisses
        // it.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        tutorial.findViewById(R.id.coach_mark_master_view).performClick();
        assertFalse(tutorial.isShowing());

        // reset clears the record of dialogs, so a null latest dialog proves the relaunch showed
        // none once the first run was dismissed.
        ShadowDialog.reset();
        player.finish();
        play(player.getIntent());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void typeSwitchesTheControls() {
        play(intent(Category.k_360_PANORAMA, FILES + "gangnam.png", "", "Gangnam Night"));
        // A panorama hides the time labels, the seek bar, and the list and 4K buttons, and keeps
        // the cardboard and gyro buttons.
        for (int id : new int[] {R.id.ui_cur, R.id.ui_max, R.id.seekBar1, R.id.ui_btn_list, R.id.video_4k_button}) {
            assertEquals(View.INVISIBLE, view(id).getVisibility());
        }
        assertEquals(View.VISIBLE, view(R.id.ui_side).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ui_btn_gyro).getVisibility());

        // A plain video hides the cardboard and gyro buttons instead, and the im360 log shows its
        // screen was set from the {"proj": "pl"} metadata.
        play(intent(Category.k_VIDEOS, FILES + "robot.mp4", "", "Robot Dance"));
        assertEquals(View.INVISIBLE, view(R.id.ui_side).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.ui_btn_gyro).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("im360").stream().anyMatch(l -> l.msg.equals("screen from meta {\"proj\": \"pl\"}")));
    }

    @Test
    public void withoutNetworkAStreamGivesTheClosingMessage() {
        // With no active network, opening a stream shows this message in place of playback.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        play(intent(Category.k_360_DO, FILES + "jeju.mp4", "", "Jeju Island"));
        assertEquals("No network connection is found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void fourKButtonDownloadsOnce() throws Exception {
        // An empty mediaFile4k keeps the 4K button hidden.
        play(intent(Category.k_360_DO, FILES + "seoul.mp4", "", "Seoul Tower"));
        assertEquals(View.INVISIBLE, view(R.id.video_4k_button).getVisibility());

        play(intent(Category.k_360_DO, FILES + "jeju.mp4", FILES + "jeju_4k.mp4", "Jeju Island"));
        click(R.id.video_4k_button);
        // Cancel hides the download view's parent; a second click shows the panel again, with a
        // title ending in the size in whole MB, (0MB) for a file under a megabyte.
        click(R.id.down_btn_cancel);
        assertEquals(View.GONE, ((View) view(R.id.view_download).getParent()).getVisibility());
        click(R.id.video_4k_button);
        assertEquals(View.VISIBLE, view(R.id.view_download).getVisibility());
        Portal.waitFor(() -> text(R.id.download_select_title2).endsWith("(0MB)"));
        // OK starts the download; on success pregress_complate shows, view_progress hides, and the
        // file is saved as mediaFileName plus .mp4 with the served file's length.
        click(R.id.down_btn_ok);
        Portal.waitFor(() -> view(R.id.pregress_complate).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.view_progress).getVisibility());
        File saved = new File(folder, "Jeju Island.mp4");
        assertEquals(new File(System.getProperty("portal.catalog"), "files/jeju_4k.mp4").length(), saved.length());

        // With Jeju Island.mp4 already saved, the 4K button stays hidden on the next launch.
        play(intent(Category.k_360_DO, FILES + "jeju.mp4", FILES + "jeju_4k.mp4", "Jeju Island"));
        assertEquals(View.INVISIBLE, view(R.id.video_4k_button).getVisibility());

        // a 4K file that the portal doesn't have ends without the completion view or a file
        play(intent(Category.k_360_DO, FILES + "jeju.mp4", FILES + "gone_4k.mp4", "Gone"));
        // A 4K URL the server has no file for starts a download that fails.
        click(R.id.video_4k_button);
        click(R.id.down_btn_ok);
        // The download runs on a thread whose class is named DownloadThread; joining every such
        // thread waits for it to end before the looper delivers its result.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getSimpleName().equals("DownloadThread")) {
                t.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(R.id.pregress_complate).getVisibility());
        assertFalse(new File(folder, "Gone.mp4").exists());
    }

    @Test
    public void downloadListPlaysAndDeletesSavedFiles() throws Exception {
        folder.mkdirs();
        // Two 2 MB files, each given the 01:02:05 duration; the launch below passes local_num "1",
        // marking b.mp4 at index 1 as the one playing.
        File[] saved = {new File(folder, "a.mp4"), new File(folder, "b.mp4")};
        for (File f : saved) {
            new RandomAccessFile(f, "rw").setLength(2 * 1024 * 1024);
            ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        }
        // the second file of the list plays
        play(intent(Category.k_360_DO, saved[1].getAbsolutePath(), "", "b.mp4").putExtra("local_num", "1"));

        click(R.id.ui_btn_list);
        assertEquals(View.VISIBLE, view(R.id.downloadListView).getVisibility());
        ListView list = (ListView) view(R.id.downloadListView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // The info line gives the duration and whole megabytes.
        assertEquals("시간 01:02:05 | 용량 2MB", ((TextView) row.findViewById(R.id.list_item_fileinfo)).getText().toString());
        // A non-zero background alpha marks the row of the file that is playing.
        assertTrue(((ColorDrawable) row.findViewById(R.id.drawer_item).getBackground()).getAlpha() > 0);

        // the row, recycled for the first file, plays and deletes that one
        list.getAdapter().getView(0, row, list);
        // Recycled for row 0, the highlight drops to alpha 0, so a row doesn't keep the previous
        // file's state.
        assertEquals(0, ((ColorDrawable) row.findViewById(R.id.drawer_item).getBackground()).getAlpha());
        String firstName = ((TextView) row.findViewById(R.id.list_item_desc)).getText().toString();
        row.findViewById(R.id.drawer_item).performClick();
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(new File(folder, firstName).getAbsolutePath(), next.getStringExtra("mediaFile"));
        // Tapping a row relaunches the player with that file and its index as a string local_num.
        assertEquals("0", next.getStringExtra("local_num"));

        row.findViewById(R.id.list_item_btn_waste).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(folder, firstName).exists());
        // The list view is looked up again after the deletion, because the one read earlier may
        // have been replaced.
        list = (ListView) view(R.id.downloadListView);
        // Deleting index 0 moves the playing file from 1 to 0, so its highlight is expected at row
        // 0.
        assertEquals(1, list.getAdapter().getCount());
        // the playing file moved up a row, and its highlight with it
        assertTrue(((ColorDrawable) list.getAdapter().getView(0, null, list).findViewById(R.id.drawer_item).getBackground()).getAlpha() > 0);
    }
}
