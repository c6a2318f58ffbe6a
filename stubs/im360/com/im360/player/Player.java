/*
 * Stand-in for the 360° player SDK (com.im360): loads media into its scene and calls the
 * delegate as the real player would; it renders nothing.
 */
package com.im360.player;

import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.View;

import com.im360.scene.BasicScene;

import java.util.HashMap;

public class Player {
    public enum ViewMode { STANDARD, SIDE_BY_SIDE_3D }

    private static final String TAG = "im360";
    private final View view;
    private final BasicScene scene = new BasicScene();
    private IPlayerDelegate delegate;

    Player(View view) {
        this.view = view;
    }

    // The delegate hears of it on the main thread once the view is attached.
    public void setPlayerDelegate(final IPlayerDelegate delegate) {
        this.delegate = delegate;
        view.post(() -> delegate.onPlayerInitialized());
    }

    public BasicScene getScene() {
        return scene;
    }

    public boolean loadMedia(String media) {
        if (media == null || media.isEmpty()) {
            return false;
        }
        scene.load(media, readDuration(media));
        view.post(() -> {
            if (delegate != null) {
                delegate.onPlayerRender();
            }
        });
        return true;
    }

    // Seconds, or 0 where the media gives none (a panorama, an unreadable file).
    private static float readDuration(String media) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (media.toLowerCase().startsWith("http")) {
                retriever.setDataSource(media, new HashMap<String, String>());
            } else {
                retriever.setDataSource(media);
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) / 1000f;
        } catch (RuntimeException e) {
            Log.d(TAG, "no duration for " + media + ": " + e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.d(TAG, "release: " + e);
            }
        }
    }

    public void pause() {
        scene.setPaused(true);
    }

    public void resume() {
        scene.setPaused(false);
    }

    public void setViewMode(ViewMode mode) {
        Log.d(TAG, "view mode " + mode);
    }
}
