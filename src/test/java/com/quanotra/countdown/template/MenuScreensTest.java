/*
 * Walks the menu screens through clicks and callbacks, checking which screen each one starts, what
 * it stores and when it finishes.
 */
package com.quanotra.countdown.template;

import static com.quanotra.countdown.template.Screens.prefs;
import static com.quanotra.countdown.template.Screens.runFor;
import static com.quanotra.countdown.template.Screens.started;
import static com.quanotra.countdown.template.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.quanotra.countdown.template.manager.WebelinxAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void mainMenuOpensEachScreenAndBackClosesIt() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        runFor(100);

        main.findViewById(R.id.imgPredefined).performClick();
        // started is checked right after each click, so each assertion matches the screen that
        // click opened.
        assertEquals(PredefinedWallpapers.class.getName(), started(main));
        main.findViewById(R.id.imgCustomize).performClick();
        assertEquals(CustomiseWallpaper.class.getName(), started(main));
        main.findViewById(R.id.privacyPolicy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), started(main));

        assertEquals(View.VISIBLE, main.findViewById(R.id.imgMoreApps).getVisibility());
        main.findViewById(R.id.imgMoreApps).performClick();
        Intent moreApps = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals(main.getString(R.string.link_to_channel), moreApps.getDataString());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void closedExitAdFinishesTheMenuAndDestroyResetsTheFlag() {
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen main = controller.get();
        String exit = main.getPackageName() + ".Exit";

        // Closing the back-press ad leaves the menu open; only the exit ad's close is expected to
        // finish it.
        main.onInterstitialClose(main.getString(R.string.Ad));
        assertFalse(main.isFinishing());
        main.onInterstitialClose(main.getString(R.string.ExitAd));
        // The false default means the flag must really have been stored as true.
        assertTrue(prefs(exit).getBoolean("ExitAd", false));
        assertTrue(main.isFinishing());

        controller.pause().stop().destroy();
        // The true default means destroy must store false, not just remove the key; the manager
        // instance is also expected to be cleared.
        assertFalse(prefs(exit).getBoolean("ExitAd", true));
        assertNull(WebelinxAdManager.getInstance());
    }

    @Test
    public void privacyPolicyLinksAreClickableAndBackClosesIt() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // Both texts must be link-enabled and hold exactly one URL span each.
        for (int id : new int[]{R.id.txtPrivacyPolicyBody, R.id.txtPrivacyPolicyLink}) {
            TextView text = policy.findViewById(id);
            assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
            Spanned spanned = (Spanned) text.getText();
            assertEquals(1, spanned.getSpans(0, spanned.length(), URLSpan.class).length);
        }
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void customiseMenuOpensEachScreenAndThePreview() {
        CustomiseWallpaper menu = Robolectric.buildActivity(CustomiseWallpaper.class).setup().get();
        int[] buttons = {R.id.imgSetBackground, R.id.imgChooseParticles, R.id.imgMovement, R.id.imgSettings};
        Class<?>[] screens = {ChooseBackground.class, ChooseParticles.class, ParticleMovement.class, ParticleSettings.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(menu));
        }

        // The type is first set to "1" so the preview tap can be seen to reset it to "0".
        prefs("activity").edit().putString("type", "1").apply();
        menu.findViewById(R.id.imgLivePreview).performClick();
        assertEquals("0", prefs("activity").getString("type", null));
        Intent preview = shadowOf(menu).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(menu, MyWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // The back control is reached by touch rather than performClick, and that touch alone is
        // expected to finish the menu.
        touch(menu, R.id.imgBackCustomise);
        assertTrue(menu.isFinishing());
    }
}
