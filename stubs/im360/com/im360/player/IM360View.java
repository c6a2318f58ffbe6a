/*
 * Stand-in for the 360° player SDK (com.im360): the view the real SDK renders into. It draws
 * nothing but black; its player keeps the media's clock.
 */
package com.im360.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class IM360View extends View {
    private final Player player;

    public IM360View(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        player = new Player(this);
    }

    public Player getPlayer() {
        return player;
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.pause();
    }
}
