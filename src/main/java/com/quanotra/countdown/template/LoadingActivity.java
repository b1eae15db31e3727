/*
 * Runs the splash screen: a chain of view animations shows the company logo, then the app logo and
 * the loading indicator, while a pausable countdown decides when to leave. The countdown shows the
 * start interstitial as soon as the ad manager reports it loaded with at least 3000 ms still left.
 * Otherwise, at the end, it asks the manager to show the ad and opens MainScreen if that fails.
 * Pausing freezes the main timer, and resuming replaces it with a second timer built from the
 * saved remaining time. Closing the start ad is the other route to MainScreen, and back presses
 * are ignored throughout.
 */
package com.quanotra.countdown.template;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.countdown.template.manager.WebelinxAdManager;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * This is a splash screen that displays a progress bar, app logo and company logo
 * by animation
 *
 */
public class LoadingActivity extends Activity implements WebelinxAdManager.AdManagerListener {

    /**
     * All the elements that will animate on loadingactivity, this would be the
     * app logo, loading indicator, and company logo
     */
    ImageView bgApp;
    ImageView logoApp;
    AVLoadingIndicatorView avi;
    ImageView logoAccount;

    /**
     * Both timers are nulled in showStartAd, and each is also nulled when its onFinish opens
     * MainScreen. The null checks in onPause, onResume, showStartAd and startMain rely on that.
     */
    CountDownTimer mCountDownTimer; // main timer
    /**
     * Full loading duration in ms from R.integer.loading_time_ms; it stays fixed after initLoading
     * and is the base of both timers' ad test.
     */
    long loadingTime;
    /**
     * Remaining time saved on each main-timer tick, floored at 2000 ms; it becomes the duration of
     * the second timer started on resume.
     */
    long loadingTime2;
    CountDownTimer mCountDownTimerSecond = null;
    boolean startAdLoaded = false; // start ad is loaded and can be shown
    /**
     * Set only by onPause while the main timer exists, and cleared by showStartAd, so a resume
     * after the ad appears restarts nothing.
     */
    boolean resumeCounter = false; // check if need to resume timer
    boolean showAppStart = true; // app start enabled
    /**
     * Animations for the app logo, the company logo and the loading indicator
     */
    Animation logoAppMoveUp;
    Animation logoEnter;
    Animation accountExit;
    Animation accountEnter;
    Animation aviEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        Log.v("APP_START", "start_app");

        // The new manager is not kept here; it is read back through getInstance, and this activity
        // is registered as its listener only if an instance is returned.
        new WebelinxAdManager(this.getApplicationContext(),true);
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        startAdLoaded = false;

        /**
         * Initiate loading
         */
        initLoading();
        /**
         * Loading Screen start animate
         */
        startAnimation();
    }

    /**
     * All animations are built before the first one starts, because the end listeners of
     * accountEnter and logoEnter start accountExit, logoEnter, logoAppMoveUp and aviEnter. Only
     * accountEnter starts here, and the background fade runs alongside it over
     * R.integer.fade_in_time ms.
     */
    private void startAnimation() {

        logoAppMoveUp = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.logo_move_up);
        // Keeps the app logo at its moved-up position after the animation ends instead of
        // returning to its layout position.
        logoAppMoveUp.setFillAfter(true);

        setAccountEnter();
        setAccountExit();
        setLogoEnter();
        setLoadingEnter();

        logoAccount.startAnimation(accountEnter);

        ObjectAnimator bg = ObjectAnimator.ofFloat(bgApp, "alpha", 0.0f, 1.0f);
        bg.setDuration(getResources().getInteger(R.integer.fade_in_time));
        bg.start();
    }

    /**
     * Picks the indicator's entry direction from the loadingIndicatorEnter string; any value other
     * than left, right, top or bottom falls back to left_to_center.
     */
    private void setLoadingEnter() {
        switch (getString(R.string.loadingIndicatorEnter)) {
            case "left":
                aviEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.left_to_center);
                break;
            case "right":
                aviEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.right_to_center);
                break;
            case "top":
                aviEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.top_to_center);
                break;
            case "bottom":
                aviEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.bottom_to_center);
                break;
            default:
                aviEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.left_to_center);
                break;
        }

        // Filling before and after holds the indicator at the slide's start and end positions, so
        // it is not drawn at its layout position before or after the slide.
        aviEnter.setFillBefore(true);
        aviEnter.setFillAfter(true);
    }

    /**
     * Same direction mapping as the indicator, read from logoAppEnter, with left_to_center as the
     * fallback.
     */
    private void setLogoEnter() {
        switch (getString(R.string.logoAppEnter)) {
            case "left":
                logoEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.left_to_center);
                break;
            case "right":
                logoEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.right_to_center);
                break;
            case "top":
                logoEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.top_to_center);
                break;
            case "bottom":
                logoEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.bottom_to_center);
                break;
            default:
                logoEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.left_to_center);
                break;
        }

        logoEnter.setFillBefore(true);
        logoEnter.setFillAfter(true);

        logoEnter.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Waits R.integer.delay_2 ms after the app logo arrives, then makes the indicator
                // visible and starts the logo move-up and the indicator entry together; the 500 ms
                // ticks do nothing.
                new CountDownTimer(getResources().getInteger(R.integer.delay_2), 500) {

                    public void onTick(long millisUntilFinished) {
                        // not using
                    }

                    public void onFinish() {

                        avi.setVisibility(View.VISIBLE);

                        // Detaches the finished, filled logoEnter so that logoAppMoveUp alone
                        // drives the logo's transform.
                        logoApp.clearAnimation();
                        logoApp.startAnimation(logoAppMoveUp);

                        avi.show();
                        avi.startAnimation(aviEnter);

                        Log.v("APP_START", "start_move_up");
                    }
                }.start();
            }
        });
    }

    /**
     * Exit directions map to center_to_* animations, and unlike the entry setters the fallback
     * here is center_to_right.
     */
    private void setAccountExit() {
        switch (getString(R.string.accountExit)) {
            case "left":
                accountExit = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.center_to_left);
                break;
            case "right":
                accountExit = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.center_to_right);
                break;
            case "top":
                accountExit = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.center_to_top);
                break;
            case "bottom":
                accountExit = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.center_to_bottom);
                break;
            default:
                accountExit = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.center_to_right);
                break;
        }

        accountExit.setFillAfter(false);
    }

    private void setAccountEnter() {
        switch (getString(R.string.accountEnter)) {
            case "left":
                accountEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.left_to_center);
                break;
            case "right":
                accountEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.right_to_center);
                break;
            case "top":
                accountEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.top_to_center);
                break;
            case "bottom":
                accountEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.bottom_to_center);
                break;
            default:
                accountEnter = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.left_to_center);
                break;
        }

        accountEnter.setFillBefore(true);
        accountEnter.setFillAfter(true);

        accountEnter.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After R.integer.delay_1 ms the company logo slides out while the app logo
                // becomes visible and slides in; logoEnter's own end listener then continues the
                // chain.
                new CountDownTimer(getResources().getInteger(R.integer.delay_1), 500) {

                    public void onTick(long millisUntilFinished) {
                        // not using
                    }

                    public void onFinish() {

                        logoAccount.clearAnimation();
                        logoAccount.startAnimation(accountExit);

                        logoApp.setVisibility(View.VISIBLE);
                        logoApp.startAnimation(logoEnter);

                        Log.v("APP_START", "start_account");
                    }
                }.start();
            }
        });
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Marks the app as in the foreground on the static flag shared with other screens;
            // onPause clears it.
            WebelinxAdManager.inApp = true;
            /**
             * Either start the loading timer, or second loading time and show
             * Interstitial
             */

            if (showAppStart && resumeCounter) {
                // After a pause, the paused main timer is cancelled and a second timer takes over
                // from loadingTime2. The else branch instead resumes the paused main timer when
                // showAppStart is already false.
                Log.e("TAG", "Second Counter Started");
                mCountDownTimer.cancel();
                startSecondTimer();

            } else if ((mCountDownTimer != null) && (resumeCounter)) {
                mCountDownTimer.resume();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Second loading timer, started on resume with the remaining loading time
     */
    private void startSecondTimer() {
        // The tick test reduces to millisUntilFinished >= 3000; for example, with loadingTime
        // 5000, a tick at 3200 gives 1800 <= 2000. If loadingTime2 is below 3000, no tick can pass
        // it, and the ad is left to onFinish.
        mCountDownTimerSecond = new CountDownTimer(loadingTime2, 200) {

            @Override
            public void onTick(long millisUntilFinished) {
                /**
                 * If loading time flag and start ad flags are correct show ad
                 */
                if (((loadingTime - millisUntilFinished) <= (loadingTime - 3000)) && startAdLoaded) {
                    // we have to show add
                    showStartAd();
                }
            }

            @Override
            public void onFinish() {
                // If the manager cannot show the start ad, MainScreen opens now; if it can,
                // onInterstitialClose opens MainScreen when the ad closes. With a null manager
                // nothing happens.
                if (WebelinxAdManager.getInstance() != null) {
                    if (!WebelinxAdManager.getInstance().showStartAd()) {
                        showAppStart = false;
                        mCountDownTimerSecond = null;
                        startMain();
                    }

                }
            }
        }.start();
    }

    /**
     * This would be the main loading timer
     */
    private void initLoading() {
        showAppStart = true;
        // Both start at the full duration, so a pause before the first tick still resumes with the
        // whole loading time.
        loadingTime2 = loadingTime = getResources().getInteger(R.integer.loading_time_ms);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        logoApp = (ImageView) findViewById(R.id.loading_logo_image);
        logoAccount = (ImageView) findViewById(R.id.loading_logo_account);
        bgApp = (ImageView) findViewById(R.id.bgApp);

        // Ticks every 250 ms. The ad test holds while at least 3000 ms remain (with loadingTime
        // 5000, from the first tick down to 3000), so a start ad that loads later is left to
        // onFinish.
        mCountDownTimer = new CountDownTimer(loadingTime, 250) {

            public void onTick(long millisUntilFinished) {

                // Pausing with 1200 ms left stores 1200, which the floor below raises to 2000, so
                // the second timer runs 2000 ms.
                loadingTime2 = millisUntilFinished;

                /**
                 * If loading time flag and start ad flags are correct show ad
                 */
                if (((loadingTime - millisUntilFinished) <= (loadingTime - 3000)) && startAdLoaded) {
                    showStartAd();
                }


                if (loadingTime2 < 2000) {
                    loadingTime2 = 2000;
                }

                /**
                 * If time has passed below 500 (delay after logo fade in)
                 * then stop progress loading bar
                 */
                if (millisUntilFinished < 501) {
                    avi.hide();
                }
            }

            public void onFinish() {

                Log.v("APP_START", "start_done");
                if (WebelinxAdManager.getInstance() != null) {
                    // Same end rule as the second timer: go straight to MainScreen only when the
                    // manager reports the start ad could not be shown.
                    if (!WebelinxAdManager.getInstance().showStartAd()) {
                        showAppStart = false;
                        mCountDownTimer = null;
                        startMain();
                    }
                }
            }
        }.start();
    }

    /**
     * pause timer, also set resumeTimer to true to indicate onResume that we
     * have to resume timer
     */
    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
        // Only a main timer that still exists is paused and flagged for resume; after showStartAd
        // or onFinish has nulled it, resumeCounter is left as it is.
        if (mCountDownTimer != null) {
            mCountDownTimer.pause();
            resumeCounter = true;

        }
        // onResume starts a new second timer from loadingTime2, so a running one ends here.
        if (mCountDownTimerSecond != null) {
            mCountDownTimerSecond.cancel();
        }

    }

    /**
     * Starts main displays main activity
     */
    private void startMain() {
        // Cancels the second timer so its ticks cannot call showStartAd after MainScreen has been
        // started; finish removes the splash from the back stack.
        if (mCountDownTimerSecond != null) {
            mCountDownTimerSecond.cancel();
        }

        Intent i = new Intent(LoadingActivity.this, MainScreen.class);
        startActivity(i);
        finish();
    }

    /**
     * Override onBackPress, disable back during Loading Activity
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
    }

    @Override
    public void onBannerLoaded() {
    }

    @Override
    public void onBannerFailedToLoad() {
    }

    @Override
    public void onBannerClicked() {
    }

    // when interstitial ad loaded
    @Override
    public void onInterstitialLoaded(String intersId) {

        // Only the interstitial whose id matches R.string.StartAd, ignoring case, arms the timers'
        // early-show test.
        if (intersId.equalsIgnoreCase(getString(R.string.StartAd))) {
            startAdLoaded = true;
        }

    }

    // when interstitial ad shown
    @Override
    public void onInterstitialShow(String intersId) {
    }

    // when interstitial ad closed
    @Override
    public void onInterstitialClose(String intersId) {
        // Reached when the start ad closes, whether it was shown by showStartAd or by a timer's
        // onFinish.
        startMain();
    }

    // when native ad clicked
    @Override
    public void onNativeClicked() {
    }

    // stops the timers and animations and shows the start ad
    private void showStartAd() {
        // Cancelling and nulling both timers first stops further ticks from calling this again and
        // makes onFinish, onPause and onResume skip them. Clearing resumeCounter keeps onResume
        // from starting a timer when the activity returns after the ad. Nothing happens while the
        // manager is null.
        if (WebelinxAdManager.getInstance() != null) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            if (mCountDownTimerSecond != null) {
                mCountDownTimerSecond.cancel();
                mCountDownTimerSecond = null;
            }

            logoAccount.clearAnimation();
            logoApp.clearAnimation();
            avi.clearAnimation();
            avi.hide();

            resumeCounter = false;
            WebelinxAdManager.getInstance().showStartAd();

        }
    }
}
