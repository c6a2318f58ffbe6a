/*
 * Checks the My Media screen, drawer row 3, against files written into the Movies/360DO folder
 * that Portal.mediaFolder mounts. Only the .mp4 files are listed, with sizes in whole MB and a
 * thumbnail only where a frame can be read. A row deletes its file after confirmation, and a tap
 * plays the file that is left. An empty folder brings up a message instead.
 */
package com.garrelin.do360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class MyMediaTest {
    File folder;

    @Before
    public void start() throws Exception {
        folder = Portal.mediaFolder();
        // Created before each test so files can be written into it before the screen reads the
        // folder.
        folder.mkdirs();
    }

    MainActivity openMyMedia() throws Exception {
        MainActivity main = Portal.main();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
        // Draining the looper completes the fragment replacement, so the grid or the empty-folder
        // dialog exists on return.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void listsDeletesAndPlaysTheSavedVideos() throws Exception {
        // 2 MB plus 10 bytes still shows as 2MB below, so the extra bytes don't push the label up;
        // b.mp4 at exactly 1 MB shows 1MB.
        new RandomAccessFile(new File(folder, "a.mp4"), "rw").setLength(2 * 1024 * 1024 + 10);
        new RandomAccessFile(new File(folder, "b.mp4"), "rw").setLength(1024 * 1024);
        // A non-mp4 file, which must not raise the count of 2.
        new File(folder, "notes.txt").createNewFile();
        // only a.mp4 has a frame for its thumbnail
        String a = new File(folder, "a.mp4").getAbsolutePath();
        // Width, height, duration and one frame registered for a.mp4 only; b.mp4 has no metadata,
        // so its thumbnail bitmap stays null.
        ShadowMediaMetadataRetriever.addMetadata(a, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "10");
        ShadowMediaMetadataRetriever.addMetadata(a, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "10");
        ShadowMediaMetadataRetriever.addMetadata(a, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(a, 500000, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        MainActivity main = openMyMedia();
        GridView grid = main.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        // a row made for the second file and recycled for the first shows the first one's thumbnail
        View row = grid.getAdapter().getView(0, grid.getAdapter().getView(1, null, grid), grid);
        // The test doesn't fix the listing order, so each check below branches on which file
        // landed at position 0.
        String first = PortalJobsTest.text(row, R.id.video_en);
        // The bitmap is non-null exactly when the row is a.mp4, which shows that a recycled row
        // doesn't keep the other file's image.
        assertEquals(first.equals("a.mp4"), ((BitmapDrawable) ((ImageView) row.findViewById(R.id.video_back)).getDrawable()).getBitmap() != null);
        assertEquals(first.equals("a.mp4") ? "2MB" : "1MB", PortalJobsTest.text(row, R.id.video_ko));
        assertEquals(View.VISIBLE, row.findViewById(R.id.video_delete).getVisibility());
        // Saved files can be deleted but not starred.
        assertEquals(View.GONE, row.findViewById(R.id.video_favorite).getVisibility());

        row.findViewById(R.id.video_delete).performClick();
        // Delete asks first; the positive button removes the file and refreshes the grid, after
        // which a second dialog reports the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(folder, first).exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("삭제되었습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        grid.performItemClick(null, 0, 0);
        String left = first.equals("a.mp4") ? "b.mp4" : "a.mp4";
        // The remaining file moves to position 0, and its canonical path is sent as the mediaFile
        // extra.
        assertEquals(new File(folder, left).getCanonicalPath(), shadowOf(main).getNextStartedActivity().getStringExtra("mediaFile"));
    }

    @Test
    public void anEmptyFolderSaysSo() throws Exception {
        openMyMedia();
        // Only the start of the message is checked.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("파일이 비어있습니다."));
    }
}
