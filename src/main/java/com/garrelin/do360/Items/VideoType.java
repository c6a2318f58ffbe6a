/*
 * Enumerates three video kinds: 360 panoramas, 360 videos and 3D videos.
 */
package com.garrelin.do360.Items;

public enum VideoType {
    panorama_360,
    videos_360,
    videos_3d;
}
