/*
 * Shows the privacy policy with clickable links in two text views, and routes leaving the screen
 * through the ad manager. Back shows an interstitial when showAd returns true, otherwise it
 * finishes, and closing that interstitial finishes the screen.
 */
package com.quanotra.countdown.template;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.countdown.template.manager.WebelinxAdManager;

public class PrivacyPolicyActivity extends Activity implements WebelinxAdManager.AdManagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // Unlike the other two screens, this one constructs a new manager on every create, not
        // only when getInstance() is null.
        new WebelinxAdManager(PrivacyPolicyActivity.this, false);
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        ((TextView) findViewById(R.id.txtPrivacyPolicyBody)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.txtPrivacyPolicyLink)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Finishing waits for onInterstitialClose whenever an interstitial is actually shown.
     */
    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        WebelinxAdManager.inApp = false;
    }

    /**
     * inApp stays true only between onResume and onPause of this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
    }

    @Override
    public void onInterstitialLoaded(String tag) {

    }

    @Override
    public void onInterstitialShow(String tag) {

    }

    @Override
    public void onInterstitialClose(String tag) {
        finish();
    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }
}
