package com.quanotra.countdown.template.manager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.countdown.template.R;

import java.util.HashMap;

/**
 * The app's ad manager. The newest one made is the one getInstance returns; it hands out banners,
 * loads native ads and keeps one interstitial per tag, and reports every ad event to the listener
 * of the screen in front.
 */
public class WebelinxAdManager {

    /**
     * True while one of the app's screens is in front; interstitials are shown only then.
     */
    public static boolean inApp = false;
    private static WebelinxAdManager instance;

    private Context mContext;
    private AdManagerListener adManagerListener;
    private HashMap<String, InterstitialAd> interstitials = new HashMap<>();

    /**
     * Registers the new manager as the instance and loads the back-press interstitial, and the
     * start interstitial too when loadStartAd is true.
     */
    public WebelinxAdManager(Context context, boolean loadStartAd) {
        mContext = context.getApplicationContext();
        instance = this;
        loadInterstitial(mContext.getString(R.string.Ad));
        if (loadStartAd) {
            loadInterstitial(mContext.getString(R.string.StartAd));
        }
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    public void setAdManagerListener(AdManagerListener adManagerListener) {
        this.adManagerListener = adManagerListener;
    }

    /**
     * A new banner, already loading; its load, failure and click reach the listener.
     */
    public AdView getBanner(Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(mContext.getString(R.string.banner_ad_unit_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (adManagerListener != null) adManagerListener.onBannerLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (adManagerListener != null) adManagerListener.onBannerFailedToLoad();
            }

            @Override
            public void onAdClicked() {
                if (adManagerListener != null) adManagerListener.onBannerClicked();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * Asks for a native ad; one that arrives goes to onNativeLoaded, a click to onNativeClicked.
     */
    public void getNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(mContext, mContext.getString(R.string.native_ad_unit_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        if (adManagerListener != null) adManagerListener.onNativeLoaded(unifiedNativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        if (adManagerListener != null) adManagerListener.onNativeClicked();
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the interstitial kept under tag; once it is closed the next one is loaded.
     */
    private void loadInterstitial(final String tag) {
        InterstitialAd interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mContext.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (adManagerListener != null) adManagerListener.onInterstitialLoaded(tag);
            }

            @Override
            public void onAdOpened() {
                if (adManagerListener != null) adManagerListener.onInterstitialShow(tag);
            }

            @Override
            public void onAdClosed() {
                if (adManagerListener != null) adManagerListener.onInterstitialClose(tag);
                loadInterstitial(tag);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitials.put(tag, interstitialAd);
    }

    /**
     * Shows the interstitial kept under tag; true only when it was loaded and an app screen is in
     * front, else false and nothing is shown.
     */
    public boolean showAd(String tag) {
        InterstitialAd interstitialAd = interstitials.get(tag);
        if (inApp && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    public boolean showStartAd() {
        return showAd(mContext.getString(R.string.StartAd));
    }

    public void loadUnityExitAd(Activity activity) {
        loadInterstitial(activity.getString(R.string.ExitAd));
    }

    public boolean showUnityAd() {
        return showAd(mContext.getString(R.string.ExitAd));
    }

    /**
     * Releases the interstitials and the listener and clears the instance.
     */
    public void exitApp() {
        interstitials.clear();
        adManagerListener = null;
        instance = null;
    }

    public interface AdManagerListener {
        void onNativeLoaded(UnifiedNativeAd nativeAd);

        void onBannerLoaded();

        void onBannerFailedToLoad();

        void onBannerClicked();

        void onInterstitialLoaded(String tag);

        void onInterstitialShow(String tag);

        void onInterstitialClose(String tag);

        void onNativeClicked();
    }
}
