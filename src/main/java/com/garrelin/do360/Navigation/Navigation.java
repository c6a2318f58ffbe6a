/*
 * Builds the menu entries once in the constructor, pairing each styled label with the drawable at
 * the same index in NaviId. Some labels get colored spans: green on the "360DO" text and red on
 * "VR LIVE". getNavigation then hands out that same list.
 */
package com.garrelin.do360.Navigation;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.garrelin.do360.R;

import java.util.ArrayList;

public class Navigation {
    String[] NaviName = {"360DO VIDEO LIBRARY","360DO PANORAMA","3D VIDEOS","MY MEDIA","MY FAVORITES","ABOUT 360DO","VR LIVE EVENTS"};

    int[] NaviId = {R.drawable.ic_nav_lib,R.drawable.ic_nav_pano,R.drawable.ic_nav_3d_videos,R.drawable.ic_nav_down,R.drawable.ic_nav_fav,R.drawable.ic_nav_about,R.drawable.ic_nav_forward};
    ArrayList <NavigationItem> items = new ArrayList<NavigationItem>();
    SpannableStringBuilder sb;
    public Navigation(){
        int idx = 0;

        ForegroundColorSpan fcs;     //스타일
        ForegroundColorSpan fcs_red;     //스타일
        fcs = new ForegroundColorSpan(Color.rgb(72, 180, 110));
        fcs_red = new ForegroundColorSpan(Color.rgb(173, 19, 33));
        sb = new SpannableStringBuilder("360DO LIBRARY");
        // Indexes 0 to 5 cover the "360DO" prefix; the same green span object is attached to every
        // builder that uses it.
        sb.setSpan(fcs, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 360 을 컬러줌으로 썩임
        // idx must stay in step with the entry order because NaviId lists its drawables in that
        // order, and a seventh added entry would run past the array.
        items.add(new NavigationItem(sb,NaviId[idx]));
        idx++;

        sb = new SpannableStringBuilder("360DO PANORAMA");
        sb.setSpan(fcs, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 360 을 컬러줌으로 썩임
        items.add(new NavigationItem(sb,NaviId[idx]));
        idx++;

        sb = new SpannableStringBuilder("3D VIDEOS");
        items.add(new NavigationItem(sb,NaviId[idx]));
        idx++;

        sb = new SpannableStringBuilder("MY MEDIA");
        items.add(new NavigationItem(sb,NaviId[idx]));
        idx++;

        sb = new SpannableStringBuilder("MY FAVORITES");
        items.add(new NavigationItem(sb,NaviId[idx]));
        idx++;

        sb = new SpannableStringBuilder("ABOUT 360DO");
        // Indexes 6 to 11 select "360DO" at the end of "ABOUT 360DO".
        sb.setSpan(fcs, 6, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 360 을 컬러줌으로 썩임
        items.add(new NavigationItem(sb,NaviId[idx]));
        idx++;

        sb = new SpannableStringBuilder("VR LIVE EVENTS");
        // Indexes 0 to 7 cover "VR LIVE", which is shown in red.
        sb.setSpan(fcs_red, 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        items.add(new NavigationItem(sb,NaviId[idx]));
        idx++;
    }

    /**
     * Returns the list itself, so a caller's changes show up in this object.
     */
    public ArrayList<NavigationItem> getNavigation(){
        return items;
    }


}
