/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: the callbacks that
 * WebelinxAdManager overrides. No ad network is here, so the only one the stand-in ever calls is
 * onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
