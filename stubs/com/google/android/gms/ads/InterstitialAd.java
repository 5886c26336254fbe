package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad services' full-screen ad. Nothing is ever loaded, so isLoaded() stays false
 * and show() is never reached; no network is used.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * This is always false here; the SDK returns true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
