/*
 * Shows the home screen: buttons lead to the wallpaper, more-apps and privacy screens, and a
 * banner or native ad comes from the shared WebelinxAdManager. Init binds views and the font, then
 * onCreate sets up the image loader, registers this activity as the ad listener, preloads the exit
 * ad and attaches a banner. A displayed native ad hides the banner, and later banner loads keep it
 * hidden. Back presses go through the exit ad: a SharedPreferences flag records that the ad was
 * closed, the close callback sets it and calls onBackPressed again to finish, and onDestroy resets
 * it.
 */
package com.quanotra.countdown.template;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quanotra.countdown.template.manager.WebelinxAdManager;
import com.quanotra.countdown.template.promotion.PromoWall;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MainScreen extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    Button imgPredefined;
    Button imgCustomize;
    Button imgMoreApps;
    ImageLoader imageLoader;
    Typeface tf;
    RelativeLayout BannerHolder;
    RelativeLayout NativeHolder;
    private TextView privacyTxt;
    /**
     * Set once a native ad is displayed; onBannerLoaded then keeps the banner hidden, so the two
     * ad units do not show together.
     */
    private boolean nativeLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nativeLoaded = false;
        setContentView(R.layout.activity_main_screen);
        Init();
        initImageLoader();

        // Creates a manager only if getInstance returns null, so an instance created by
        // LoadingActivity is reused.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this.getApplicationContext(),true);
        }

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            // Loads the exit ad up front so that onBackPressed can try to show it through
            // showUnityAd.
            WebelinxAdManager.getInstance().loadUnityExitAd(this);
        }

        initBannerAM();

    }

    /**
     * Adds the manager's banner view to the holder that Init found.
     */
    private void initBannerAM() {


        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * Configures the global ImageLoader singleton on each onCreate: disc caching, stretched
     * scaling, RGB_565 bitmaps at 2 bytes per pixel, and a weak-reference memory cache.
     */
    private void initImageLoader() {

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }

    private void Init() {


        NativeHolder = (RelativeLayout) findViewById(R.id.relativeNativeSmall);
        privacyTxt = (TextView) findViewById(R.id.privacyPolicy);
        privacyTxt.setOnClickListener(this);

        // The font asset path comes from R.string.font, and the same typeface is applied to all
        // three buttons.
        tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));

        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        imgPredefined = (Button) findViewById(R.id.imgPredefined);
        imgPredefined.setOnClickListener(this);
        imgPredefined.setTypeface(tf);

        imgCustomize = (Button) findViewById(R.id.imgCustomize);
        imgCustomize.setOnClickListener(this);
        imgCustomize.setTypeface(tf);

        imgMoreApps = (Button) findViewById(R.id.imgMoreApps);
        imgMoreApps.setOnClickListener(this);
        imgMoreApps.setTypeface(tf);

        // has_more_apps must parse as an integer or parseInt throws. A value of 0 hides the
        // button, onClick maps 1 to PromoWall and 2 to the link_to_channel URL, and any other
        // value leaves a button that does nothing when tapped.
        if (Integer.parseInt(getString(R.string.has_more_apps)) == 0) {
            imgMoreApps.setVisibility(View.GONE);
        } else {
            imgMoreApps.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPredefined:
                startActivity(new Intent(MainScreen.this,
                        PredefinedWallpapers.class));
                break;
            case R.id.imgCustomize:
                startActivity(new Intent(MainScreen.this,
                        CustomiseWallpaper.class));
                break;
            case R.id.imgMoreApps:
                if (Integer.parseInt(getString(R.string.has_more_apps)) == 1) {
                    startActivity(new Intent(MainScreen.this,
                            PromoWall.class));
                } else if (Integer.parseInt(getString(R.string.has_more_apps)) == 2) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_to_channel))));
                }

                break;
            case R.id.privacyPolicy:
                startActivity(new Intent(MainScreen.this,
                        PrivacyPolicyActivity.class));
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Marks the app as in the foreground on the shared static flag; onPause clears it.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            // Re-registers on every resume because LoadingActivity also registers itself as the
            // listener on the same shared manager.
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            // Requests a fresh native ad on every resume; the result arrives in onNativeLoaded.
            WebelinxAdManager.getInstance().getNativeAd();
        }


        if (BannerHolder == null) {

            BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);

            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onBackPressed() {

        // The flag lives in a private preferences file named after the package plus .Exit and
        // defaults to false, so the first back press tries the exit ad. With a null manager
        // nothing happens and the screen stays.
        SharedPreferences preference = getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE);
        boolean adClosed = preference.getBoolean("ExitAd", false);
        if (adClosed) {
            finish();
        } else {
            // show the exit ad, or close if it could not be shown
            if (WebelinxAdManager.getInstance() != null) {
                if (!WebelinxAdManager.getInstance().showUnityAd()) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBannerLoaded() {

        // Shows the banner only while no native ad has been displayed.
        if (BannerHolder != null) {
            if (!nativeLoaded)
                BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {

        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    // when banner clicked, replace it with a new one
    @Override
    public void onBannerClicked() {

        // The first child is cast to AdView and destroyed before a new banner from the manager
        // takes its place.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    // when interstitial ad loaded
    @Override
    public void onInterstitialLoaded(String intersId) {
    }

    // when interstitial ad shown
    @Override
    public void onInterstitialShow(String intersId) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();

        // Resets the exit flag so that the next time this screen runs, a back press tries the exit
        // ad again.
        SharedPreferences.Editor preference = getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE).edit();
        preference.putBoolean("ExitAd", false).apply();

        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
            }
        }


        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().exitApp();
        }

    }

    // when interstitial ad closed, if id = Exit then close app
    @Override
    public void onInterstitialClose(String intersId) {

        // Only the exit ad's close sets the flag, so the repeated onBackPressed reads true and
        // finishes.
        if (intersId.equalsIgnoreCase(getString(R.string.ExitAd))) {
            SharedPreferences.Editor preference = getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE).edit();
            preference.putBoolean("ExitAd", true).apply();
            onBackPressed();
        }
    }

    // when native ad clicked, load a new one
    @Override
    public void onNativeClicked() {

        if (WebelinxAdManager.getInstance() != null) {
            // Requests a replacement native ad, which arrives through onNativeLoaded.
            WebelinxAdManager.getInstance().getNativeAd();
        }
    }

    // when native ad loaded, show it
    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

        // A native ad replaces the banner: BannerHolder is hidden, native_add_small is inflated
        // and its views bound, and the headline, body and call-to-action are cut to 30, 90 and 15
        // characters. A null ad hides NativeHolder and leaves the banner as it is.
        if (nativeAd != null && NativeHolder != null) {
            //admob ad received
            nativeLoaded = true;
            BannerHolder.setVisibility(View.GONE);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.native_add_small, null);

            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
            ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));
            ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
            ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));
            adView.setNativeAd(nativeAd);
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);

            Log.v("NATIVE_TEST", "object received");

        } else {
            if (NativeHolder != null) {
                NativeHolder.setVisibility(View.GONE);
            }
            Log.v("NATIVE_TEST", "object NOT received");
        }
    }


    /**
     * Cuts text longer than length to its first length characters plus "...", so with length 5
     * "Countdown" becomes "Count...". Shorter text is returned unchanged, and null becomes an
     * empty string.
     */
    public CharSequence reformatText(CharSequence text, int length) {
        if (text != null) {
            text = (text.length() > length) ? text.subSequence(0, length) + "..." : text;
        }
        return text == null ? "" : text;
    }


}
