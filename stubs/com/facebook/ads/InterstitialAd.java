package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Audience Network ad SDK, which is not served here. No ad server is rebuilt:
 * loadAd reports a loaded ad, and show reports it displayed, then dismissed, all on the main
 * thread.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        report(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    /** Drops a loaded ad; a destroyed ad reports nothing more. */
    public void destroy() {
        loaded = false;
        listener = null;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        report(() -> listener.onInterstitialDisplayed(this));
        report(() -> listener.onInterstitialDismissed(this));
        return true;
    }

    private void report(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                event.run();
            }
        });
    }
}
