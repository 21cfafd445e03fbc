/*
 * Shows a portrait splash screen while an entry interstitial loads, then opens MainActivity by one
 * of three paths: after the loaded ad is shown and dismissed, right after a load error, or when an
 * 8-second timeout fires first. onCreate creates handler and timeoutRunnable before setupWindow
 * starts the load, because the listener's callbacks cancel that runnable through them. onAdLoaded
 * and onError cancel the timeout, and the timeout destroys the ad.
 */
package com.zentaria.jesuswallpapers.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zentaria.jesuswallpapers.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class SplashScreenActivity extends AppCompatActivity {


    private InterstitialAd interstitialAd;
    private Handler handler;
    private Runnable timeoutRunnable;

    private void openMainOnFailure() {
        startActivity(new Intent(this, MainActivity.class));
        Log.e("msg", "ad_failed_intent");
        finish();
    }

    private void openMainOnAdSuccess() {
        startActivity(new Intent(this, MainActivity.class));
        Log.e("msg", "ads_success_intent");
        finish();
    }

    private void setupWindow() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_splash_screen);
        loadAd();
    }

    private void loadAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_Ad_id_entry));
        // The listener attached here is the only way the load result reaches this activity.
        InterstitialAd.InterstitialAdLoadConfig interstitialAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
        interstitialAd.loadAd(interstitialAdConfig);
    }

    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.d("GGGG", "failed " + adError.getErrorMessage());
            handler.removeCallbacks(timeoutRunnable);
            openMainOnFailure();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // the ad arrived in time, so the fallback timeout is no longer needed
            handler.removeCallbacks(timeoutRunnable);
            interstitialAd.show();
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            openMainOnAdSuccess();

        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }
    };

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_1");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_2");

        handler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // No late ad callback may open MainActivity again or show the ad
                interstitialAd.destroy();
                openMainOnFailure();
            }
        };
        // 8000 ms is the longest the splash waits for the ad before opening MainActivity without
        // it.
        handler.postDelayed(timeoutRunnable, 8000);

        setupWindow();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending timeout so it cannot start MainActivity after this activity is gone.
        handler.removeCallbacks(timeoutRunnable);
        interstitialAd.destroy();
        super.onDestroy();
    }
}
