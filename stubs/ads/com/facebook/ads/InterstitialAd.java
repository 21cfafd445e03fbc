// Stand-in for the Facebook Audience Network SDK, which no registry here serves (see README).
// With no ad server, every load ends in the listener's onError, posted to the main thread as the
// SDK's callbacks are, and no ad is ever loaded or shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the latest load's callback, and destroy cancels that one alone.
     */
    private Runnable pendingCallback;

    /**
     * The context is not kept.
     */
    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfig.Builder buildLoadAdConfig() {
        return new InterstitialAdLoadConfig.Builder();
    }

    /**
     * Without a listener nothing is posted, so no callback ever comes.
     */
    public void loadAd(InterstitialAdLoadConfig config) {
        final InterstitialAdListener listener = config.listener;
        if (listener != null) {
            pendingCallback = new Runnable() {
                @Override
                public void run() {
                    listener.onError(InterstitialAd.this, new AdError("No ad server for " + placementId));
                }
            };
            handler.post(pendingCallback);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    /** Drops the callback that has not run yet, as a destroyed ad calls back no more. */
    public void destroy() {
        handler.removeCallbacks(pendingCallback);
    }

    public static class InterstitialAdLoadConfig {

        private final InterstitialAdListener listener;

        private InterstitialAdLoadConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }

        public static class Builder {

            private InterstitialAdListener listener;

            public Builder withAdListener(InterstitialAdListener listener) {
                this.listener = listener;
                return this;
            }

            public InterstitialAdLoadConfig build() {
                return new InterstitialAdLoadConfig(listener);
            }
        }
    }
}
