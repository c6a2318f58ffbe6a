/*
 * Stand-in for the 360° player SDK (com.im360): the scene that plays one medium. It keeps the
 * playback clock (seconds, paused or running, looping) and logs what the renderer would draw.
 */
package com.im360.scene;

import android.os.SystemClock;
import android.util.Log;

public class BasicScene {
    public static final int LM_FINGER = 1;
    public static final int LM_MOTION = 2;

    private static final String TAG = "im360";
    private float duration;
    private float time; // where the clock stood at startedAt
    private long startedAt;
    private boolean paused;
    private boolean loop;

    public void load(String media, float duration) {
        Log.d(TAG, "load " + media + " (" + duration + " s)");
        this.duration = duration;
        setTime(0);
    }

    public void setLoopEnabled(boolean loop) {
        this.loop = loop;
    }

    // The real scene hooks the decoder's events here; this clock needs none.
    public void registerMediaEvents() {
    }

    public boolean getPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        if (paused != this.paused) {
            setTime(getTime());
            this.paused = paused;
        }
    }

    public float getTime() {
        if (duration <= 0) {
            return 0;
        }
        float t = paused ? time : time + (SystemClock.uptimeMillis() - startedAt) / 1000f;
        return loop ? t % duration : Math.min(t, duration);
    }

    public void setTime(float time) {
        this.time = time;
        startedAt = SystemClock.uptimeMillis();
    }

    public float getDuration() {
        return duration;
    }

    public void setLookFlags(int flags) {
        Log.d(TAG, "look flags " + flags);
    }

    public void buildScreenFromMeta(String meta) {
        Log.d(TAG, "screen from meta " + meta);
    }
}
