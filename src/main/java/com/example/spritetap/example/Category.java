/*
 * Holds category key strings; the download list sends k_360_DO as the videoType extra.
 */
package com.example.spritetap.example;

public class Category {
    public static String k_360_PANORAMA = "360_panorama";
    public static String k_360_DO = "360_videos";
    public static String k_VIDEOS = "3d_videos";
}
