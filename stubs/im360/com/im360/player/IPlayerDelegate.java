/*
 * Stand-in for the 360° player SDK (com.im360): the callbacks a player sends to its host.
 */
package com.im360.player;

public interface IPlayerDelegate {
    void onPlayerInitialized();

    void onPlayerRender();
}
