/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: a full-screen ad
 * that never fills, so it is never loaded and show has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.failToLoad(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
