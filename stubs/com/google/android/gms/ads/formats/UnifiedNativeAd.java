/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: a native ad's texts.
 * The stand-in never fills, so no instance comes from it.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
