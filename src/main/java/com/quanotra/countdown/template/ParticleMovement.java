/*
 * Lets the user pick one of eight flake directions and ties the screen to the shared ad manager's
 * banner and back-press interstitial. onCreate binds the buttons, highlights the stored direction
 * and registers as the manager's listener. A direction click writes the preference and moves the
 * highlight. Back goes through showAd, and when an ad is shown the screen finishes only from
 * onInterstitialClose; the banner callbacks show, hide or replace the banner in BannerHolder.
 */
package com.quanotra.countdown.template;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.countdown.template.manager.WebelinxAdManager;

/**
 * Settings screen for the direction the flakes move in. The choice is stored as "direction", "1"
 * to "8", in the "predefinedWallpaper" preferences, where MyWallpaper reads it: 1 top to bottom,
 * 2 bottom to top, 3 left to right, 4 right to left, 5 top left to bottom right, 6 bottom right to
 * top left, 7 top right to bottom left, 8 bottom left to top right.
 */
public class ParticleMovement extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    /**
     * Button ids in direction order: the button at index i stands for direction i + 1.
     */
    static final int[] DIRECTION_IDS = {R.id.imgDirection1, R.id.imgDirection2, R.id.imgDirection3, R.id.imgDirection4,
            R.id.imgDirection5, R.id.imgDirection6, R.id.imgDirection7, R.id.imgDirection8};

    TextView txtHeader;
    ImageView imgBack;
    /**
     * Filled in onCreate in DIRECTION_IDS order, so index i holds the button for direction i + 1,
     * the order SetSelectedImage relies on.
     */
    Button[] imgDirections = new Button[DIRECTION_IDS.length];
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particle_movement);

        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setTypeface(font);

        imgBack = findViewById(R.id.imgBackMovement);
        imgBack.setOnClickListener(this);

        for (int i = 0; i < DIRECTION_IDS.length; i++) {
            imgDirections[i] = findViewById(DIRECTION_IDS[i]);
            imgDirections[i].setOnClickListener(this);
            imgDirections[i].setTypeface(font);
        }

        BannerHolder = findViewById(R.id.BannerHolder);

        // Falls back to "1", top to bottom, when nothing is stored, and the value must parse as an
        // int, which holds for what onClick writes. This runs after the loop because
        // SetSelectedImage touches every button.
        String direction = getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).getString("direction", "1");
        SetSelectedImage(Integer.parseInt(direction));

        // Builds a manager only when none exists, with loadStartAd false so that only the
        // back-press interstitial is requested; the constructor registers itself, which is why the
        // next check finds it.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(), false);
        }

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        initBannerAM();
    }

    private void initBannerAM() {
        if (BannerHolder != null && WebelinxAdManager.getInstance() != null) {
            BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // showAd shows nothing unless this flag is set; onPause clears it again.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child 0 is the AdView placed by initBannerAM or onBannerClicked, and it is destroyed
        // along with the screen.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0)
            ((AdView) BannerHolder.getChildAt(0)).destroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBackMovement) {
            onBackPressed();
            return;
        }
        // Maps the clicked id back to its direction: imgDirection3 sits at index 2 and stores "3".
        // apply writes in the background while the highlight changes at once.
        for (int i = 0; i < DIRECTION_IDS.length; i++) {
            if (v.getId() == DIRECTION_IDS[i]) {
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", String.valueOf(i + 1)).apply();
                SetSelectedImage(i + 1);
            }
        }
    }

    /**
     * Clears every direction button to the unselected background, then highlights the given one.
     */
    private void SetSelectedImage(int direction) {
        for (int i = 0; i < imgDirections.length; i++) {
            imgDirections[i].setBackgroundResource(i + 1 == direction ? R.drawable.btn_small_sel : R.drawable.btn_small);
        }
    }

    @Override
    public void onBackPressed() {
        // With no manager or no loaded ad the screen closes here; when an ad is shown, closing
        // waits for onInterstitialClose.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    public void onInterstitialLoaded(String s) {

    }

    @Override
    public void onInterstitialShow(String s) {

    }

    @Override
    public void onInterstitialClose(String s) {
        finish();
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerClicked() {
        // The clicked banner is destroyed and replaced by a fresh one from getBanner, so the
        // holder keeps one AdView at child 0.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0 && WebelinxAdManager.getInstance() != null) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }
}
