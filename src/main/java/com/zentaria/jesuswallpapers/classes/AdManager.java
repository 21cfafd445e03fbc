/*
 * Reads the ads switch from the app's private shared preferences; nothing in this class writes it.
 */
package com.zentaria.jesuswallpapers.classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ads are on unless the "adsEnabled" flag in the app's preference file (named after the package)
 * is false.
 */
public class AdManager {

    private SharedPreferences prefs;

    public AdManager(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean isAdsEnabled() {
        // A missing key counts as enabled, so a fresh install shows ads.
        return prefs.getBoolean("adsEnabled", true);
    }
}
