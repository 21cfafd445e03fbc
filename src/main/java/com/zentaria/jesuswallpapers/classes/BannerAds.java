/*
 * Static state shared across activities, plus a helper that adds an Audience Network banner to a
 * layout. The statics live for the whole process, so they keep their contents between activity
 * instances.
 */
package com.zentaria.jesuswallpapers.classes;

import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;

import java.util.ArrayList;

/**
 * The banner, and the flags that WallpaperActivity.populateSelection keeps for the wallpapers.
 */
public class BannerAds {

    /**
     * Flagged grid positions in ascending order, each with its preference key at the same index
     * of flagKeys.
     */
    public static Integer[] flaggedPositions = {0, 4, 9, 14};
    /**
     * Must keep the same length and order as flaggedPositions: a position's index there gives its
     * preference key here, e.g. position 4 is at index 1, which gives flag_wall5.
     */
    public static String[] flagKeys = {"flag_wall1", "flag_wall5", "flag_wall10", "flag_wall15"};
    /**
     * One flag per wallpaper, filled by WallpaperActivity.populateSelection.
     */
    public static ArrayList<Boolean> wallpaperFlags = new ArrayList<>();

    /**
     * Adds the view to the layout before loading it, so the layout holds the banner even while it
     * is still empty; id is passed to AdView as the placement id.
     */
    public static void showBanner(RelativeLayout layout, Context context, String id) {
        AdView adView = new AdView(context, id);
        layout.addView(adView);
        adView.loadAd();
    }
}
