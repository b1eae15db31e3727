/*
 * Settings screen for particle size, particle density and an interactive toggle. Each choice is
 * saved as a string in the "customiseWallpaper" shared preferences as soon as it is tapped.
 * onCreate binds the views, clears every size and density button to the unselected background,
 * then highlights the one that matches the stored value, so each group shows one selection. The
 * same class is the ad manager's listener: it hosts a banner in BannerHolder and shows or hides
 * that holder on banner callbacks. It finishes either directly on back or after an interstitial
 * closes.
 */
package com.quanotra.countdown.template;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.countdown.template.manager.WebelinxAdManager;

public class ParticleSettings extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    TextView txtHeader, txtParticleSize, txtParticleDensity, txtInteractiveScreen,txtChristmasDate;
    ImageView imgBack;
    Button imgSizeSmall, imgSizeMedium, imgSizeBig, imgDLow, imgDMedium, imgDHigh,cbxCatolic,cbxOrthodox;
    CheckBox cbxInteractive;
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particle_settings);

        // One Typeface, loaded from the asset path held in R.string.font, is applied to the
        // headers and to all six choice buttons.
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setTypeface(font);
        txtParticleSize = findViewById(R.id.txtParticleSize);
        txtParticleSize.setTypeface(font);
        txtParticleDensity = findViewById(R.id.txtDensity);
        txtParticleDensity.setTypeface(font);
        txtInteractiveScreen = findViewById(R.id.txtInteractiveScreen);
        txtInteractiveScreen.setTypeface(font);

        imgBack = findViewById(R.id.imgBackSettings);
        imgBack.setOnClickListener(this);

        imgSizeSmall = findViewById(R.id.imgSizeSmall);
        imgSizeSmall.setOnClickListener(this);
        imgSizeSmall.setTypeface(font);
        imgSizeMedium = findViewById(R.id.imgSizeMedium);
        imgSizeMedium.setOnClickListener(this);
        imgSizeMedium.setTypeface(font);
        imgSizeBig = findViewById(R.id.imgSizeBig);
        imgSizeBig.setOnClickListener(this);
        imgSizeBig.setTypeface(font);

        imgDLow = findViewById(R.id.imgDensityLow);
        imgDLow.setOnClickListener(this);
        imgDLow.setTypeface(font);
        imgDMedium = findViewById(R.id.imgDensityMedium);
        imgDMedium.setOnClickListener(this);
        imgDMedium.setTypeface(font);
        imgDHigh = findViewById(R.id.imgDensityHigh);
        imgDHigh.setOnClickListener(this);
        imgDHigh.setTypeface(font);


        cbxInteractive = findViewById(R.id.cbxInteractive);
        cbxInteractive.setOnClickListener(this);

        BannerHolder = findViewById(R.id.BannerHolder);

        // Order matters here: the two resets first put all six buttons on btn_small, so
        // SetSelectedImage only has to mark one button per group.
        ResetImagesSize();
        ResetImagesDensity();
        SetSelectedImage();

        // A missing "interactive" key defaults to "1", so the box starts checked on first launch;
        // onClick only ever writes "1" or "0", which parseInt reads back as 1 or 0.
        String checked = getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("interactive", "1");
        if (Integer.parseInt(checked) == 1) {
            cbxInteractive.setChecked(true);
        } else {
            cbxInteractive.setChecked(false);
        }


        // A manager is created only when none exists yet; the second null check still guards
        // registration in case getInstance() stays null.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(), false);
        }

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        initBannerAM();
    }

    /**
     * Adds the manager's banner view into BannerHolder when a manager exists; onDestroy and
     * onBannerClicked later cast child 0 of the holder to AdView.
     */
    private void initBannerAM() {
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // inApp is a static flag on the ad manager, set true while this screen is resumed and
        // cleared again in onPause.
        WebelinxAdManager.inApp=true;
        // Re-registering on every resume sends callbacks back here after another screen has
        // registered itself as the listener.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The cast requires child 0 to be the AdView added by initBannerAM; destroying it releases
        // the banner when the screen is torn down.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0)
            ((AdView) BannerHolder.getChildAt(0)).destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBackSettings:
                onBackPressed();
                break;

            // Each size case clears all three size backgrounds, marks the tapped button and saves
            // the matching string resource under "size"; apply() writes in the background, so the
            // tap does not wait on disk.
            case R.id.imgSizeSmall:
                ResetImagesSize();
                imgSizeSmall.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("size", getString(R.string.small)).apply();
                break;
            case R.id.imgSizeMedium:
                ResetImagesSize();
                imgSizeMedium.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("size", getString(R.string.medium_size)).apply();
                break;
            case R.id.imgSizeBig:
                ResetImagesSize();
                imgSizeBig.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("size", getString(R.string.big)).apply();
                break;


            // Density mirrors size: clear the three density backgrounds, mark the tapped one, and
            // save low, medium_density or high under "density".
            case R.id.imgDensityLow:
                ResetImagesDensity();
                imgDLow.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("density", getString(R.string.low)).apply();
                break;
            case R.id.imgDensityMedium:
                ResetImagesDensity();
                imgDMedium.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("density", getString(R.string.medium_density)).apply();
                break;
            case R.id.imgDensityHigh:
                ResetImagesDensity();
                imgDHigh.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("density", getString(R.string.high)).apply();
                break;

            // A CheckBox toggles before its click listener runs, so isChecked() is already the new
            // state; it is stored as "1" or "0" to match the parse in onCreate.
            case R.id.cbxInteractive:
                if (cbxInteractive.isChecked()) {
                    getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("interactive", "1").apply();
                } else {
                    getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("interactive", "0").apply();
                }
                break;

        }
    }

    private void ResetImagesSize() {
        imgSizeSmall.setBackgroundResource(R.drawable.btn_small);
        imgSizeMedium.setBackgroundResource(R.drawable.btn_small);
        imgSizeBig.setBackgroundResource(R.drawable.btn_small);
    }

    private void ResetImagesDensity() {
        imgDLow.setBackgroundResource(R.drawable.btn_small);
        imgDMedium.setBackgroundResource(R.drawable.btn_small);
        imgDHigh.setBackgroundResource(R.drawable.btn_small);
    }

    /**
     * Reads each stored string with small and low as the defaults, and any value that equals
     * neither of the first two choices falls through to big or high. For example, with "size"
     * saved as the medium_size string, the first equals fails and the second matches, so only
     * imgSizeMedium is highlighted.
     */
    private void SetSelectedImage() {
        if (getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("size", getString(R.string.small)).equals(getString(R.string.small))) {
            imgSizeSmall.setBackgroundResource(R.drawable.btn_small_sel);
        } else {
            if (getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("size", getString(R.string.small)).equals(getString(R.string.medium_size))) {
                imgSizeMedium.setBackgroundResource(R.drawable.btn_small_sel);
            } else {
                imgSizeBig.setBackgroundResource(R.drawable.btn_small_sel);
            }
        }
        if (getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("density", getString(R.string.low)).equals(getString(R.string.low))) {
            imgDLow.setBackgroundResource(R.drawable.btn_small_sel);
        } else {
            if (getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("density", getString(R.string.low)).equals(getString(R.string.medium_density))) {
                imgDMedium.setBackgroundResource(R.drawable.btn_small_sel);
            } else {
                imgDHigh.setBackgroundResource(R.drawable.btn_small_sel);
            }
        }
    }

    /**
     * With no manager, or when showAd returns false, the screen requests garbage collection and
     * closes at once; when an interstitial is shown, finishing is left to onInterstitialClose.
     */
    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    @Override
    public void onInterstitialLoaded(String s) {

    }

    @Override
    public void onInterstitialShow(String s) {

    }

    /**
     * Completes the back navigation that onBackPressed deferred, once the interstitial is
     * dismissed.
     */
    @Override
    public void onInterstitialClose(String interstitial_back) {
        System.gc();
        Runtime.getRuntime().gc();
        finish();
    }

    /**
     * The holder becomes visible only after a successful banner load; onBannerFailedToLoad
     * collapses it with GONE so it takes no space.
     */
    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    /**
     * Swaps the clicked banner for a fresh one: the old AdView is destroyed and removed, then
     * replaced by a new getBanner result; an empty holder is left alone.
     */
    @Override
    public void onBannerClicked() {
        if (BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }
}
