/*
 * Opens each screen that carries a banner and checks the ad paths when no ad ever loads. In this
 * host each banner's load is expected to fail, which hides the holder, and no interstitial is
 * ready, so showAd returns false and back finishes the screen directly.
 */
package com.quanotra.countdown.template;

import static com.quanotra.countdown.template.Screens.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.quanotra.countdown.template.manager.WebelinxAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void withNoFillEveryScreenHidesItsBannerAndBackShowsNoAd() {
        Class<?>[] screens = {MainScreen.class, PredefinedWallpapers.class, CustomiseWallpaper.class,
                ChooseBackground.class, ChooseParticles.class, ParticleSettings.class, ParticleMovement.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            ViewGroup banner = activity.findViewById(R.id.BannerHolder);
            assertTrue(banner.getChildAt(0) instanceof AdView);
            runFor(100);
            // The screen's name is the assertion message, so a failure names the screen whose
            // banner stayed visible.
            assertEquals(screen.getName(), View.GONE, banner.getVisibility());

            assertFalse(WebelinxAdManager.getInstance().showAd(activity.getString(R.string.Ad)));
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
        // After all seven screens, the exit and start tags are expected to have no ready ad
        // either.
        assertFalse(WebelinxAdManager.getInstance().showUnityAd());
        assertFalse(WebelinxAdManager.getInstance().showStartAd());
    }
}
