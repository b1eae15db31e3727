/*
 * Shows a menu screen whose styled buttons open the background, particle, movement and settings
 * screens or hand off to the system live wallpaper picker, with a banner ad in a holder view.
 * onCreate applies the asset font, creates the shared ad manager singleton if there is none, and
 * registers this activity as its listener. The listener callbacks then show, hide or replace the
 * banner, and finish the activity after an interstitial closes. Leaving goes through
 * onBackPressed, which either shows an interstitial and waits for onInterstitialClose or finishes
 * at once.
 */
package com.quanotra.countdown.template;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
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

public class CustomiseWallpaper extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener{
    TextView txtHeader;
    Typeface tf;
    Button imgBG, imgParticle,imgSettings,imgMovement,imgLivePreview;
    ImageView imgCustomiseBack;
    RelativeLayout BannerHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customise_wallpaper);

        BannerHolder = findViewById(R.id.BannerHolder);

        // The font path comes from a string resource and is loaded once, then shared by the header
        // and every button.
        tf=Typeface.createFromAsset(getAssets(),getString(R.string.font));

        txtHeader=findViewById(R.id.txtHeader);
        txtHeader.setTypeface(tf);


        imgBG=findViewById(R.id.imgSetBackground);
        imgBG.setOnClickListener(this);
        imgBG.setTypeface(tf);

        imgParticle=findViewById(R.id.imgChooseParticles);
        imgParticle.setOnClickListener(this);
        imgParticle.setTypeface(tf);

        imgSettings=findViewById(R.id.imgSettings);
        imgSettings.setOnClickListener(this);
        imgSettings.setTypeface(tf);

        imgMovement=findViewById(R.id.imgMovement);
        imgMovement.setOnClickListener(this);
        imgMovement.setTypeface(tf);

        imgLivePreview=findViewById(R.id.imgLivePreview);
        imgLivePreview.setOnClickListener(this);
        imgLivePreview.setTypeface(tf);

        imgCustomiseBack=findViewById(R.id.imgBackCustomise);
        imgCustomiseBack.setOnClickListener(this);

        // The manager is built with the application context rather than the activity, since the
        // singleton can outlive this screen; the second check registers for callbacks only if
        // construction produced an instance.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(), false);
        }

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        initBannerAM();

    }

    /**
     * Puts the manager's banner view into the holder; when no manager exists, the holder is looked
     * up again and cleared, and it stays empty.
     */
    private void initBannerAM(){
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
        // Set true here and false in onPause, so the manager's static flag marks this screen as
        // being in the foreground.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            // Registering again on each resume points the manager's callbacks back at this
            // activity, in case another screen replaced the listener while this one was paused.
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // The holder is normally found in onCreate, so this block rebuilds the banner only if that
        // lookup returned null.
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
        WebelinxAdManager.inApp = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The first child is cast to AdView, so the holder must contain only the banner the
        // manager supplied; destroying it releases the ad along with the activity.
        if (BannerHolder != null&&BannerHolder.getChildCount()>0){
            AdView av=(AdView)BannerHolder.getChildAt(0);
            av.destroy();
        }
    }
    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()){
            case R.id.imgSetBackground:
                startActivity(new Intent(CustomiseWallpaper.this,ChooseBackground.class));
                break;
            case R.id.imgChooseParticles:
                startActivity(new Intent(CustomiseWallpaper.this,ChooseParticles.class));
                break;
            case R.id.imgMovement:
                startActivity(new Intent(CustomiseWallpaper.this,ParticleMovement.class));
                break;
            case R.id.imgSettings:
                startActivity(new Intent(CustomiseWallpaper.this,ParticleSettings.class));
                break;
            case R.id.imgLivePreview:
                // From API 16 the intent opens the system preview of this app's MyWallpaper
                // service directly; older versions can only open the general live wallpaper
                // chooser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(CustomiseWallpaper.this, MyWallpaper.class));
                    SharedPreferences preferences = getSharedPreferences("activity", MODE_PRIVATE);
                    // Both branches write the same type value to the "activity" preferences before
                    // starting the picker.
                    preferences.edit().putString("type", "0").apply();
                    startActivity(i);

                } else {
                    i = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    SharedPreferences preferences = getSharedPreferences("activity", MODE_PRIVATE);
                    preferences.edit().putString("type", "0").apply();
                    startActivity(i);

                }
                break;
            case R.id.imgBackCustomise:
                onBackPressed();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        if(WebelinxAdManager.getInstance()!=null){
            // When showAd returns true an interstitial is showing, and the activity stays open
            // until onInterstitialClose finishes it; otherwise the activity requests garbage
            // collection and finishes now.
            if(WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))){
            }else{
                System.gc();
                Runtime.getRuntime().gc();
                this.finish();
            }
        }else{
            System.gc();
            Runtime.getRuntime().gc();
            this.finish();
        }
    }

    @Override
    public void onInterstitialLoaded(String adUnit) {

    }

    @Override
    public void onInterstitialClose(String adUnit) {
        System.gc();
        Runtime.getRuntime().gc();
        // Completes the back navigation that onBackPressed deferred while the interstitial was
        // shown.
        this.finish();
    }

    @Override
    public void onInterstitialShow(String adUnit) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAppInstallAd) {

    }

    @Override
    public void onBannerClicked() {
        // Swaps the clicked banner for a fresh one from the manager, destroying the old AdView
        // before removing it.
        if (BannerHolder.getChildCount()>0) {
            AdView av = (AdView) BannerHolder.getChildAt(0);
            av.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            // The holder is shown only once an ad has loaded, and on failure it is collapsed with
            // GONE so it leaves no empty space.
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }
}
