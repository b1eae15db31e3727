/*
 * Tests the movement and settings screens. Each click must store its choice in shared preferences
 * and highlight the chosen button. The back button, reached by a real touch, must finish the
 * screen. A second instance of the screen, built later in the same test, must read the stored
 * preferences and show the same highlight. Preferences persist within a test, which is what lets
 * the reopened screen see the first screen's writes.
 */
package com.quanotra.countdown.template;

import static com.quanotra.countdown.template.Screens.prefs;
import static com.quanotra.countdown.template.Screens.shows;
import static com.quanotra.countdown.template.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Each button is checked against both backgrounds. A button showing neither the selected nor
     * the plain drawable fails, and exactly one button may show the selected one.
     */
    private static void assertHighlighted(Activity screen, int[] buttons, int selected) {
        for (int id : buttons) {
            assertEquals(id == selected, shows(screen.findViewById(id), R.drawable.btn_small_sel));
            assertEquals(id != selected, shows(screen.findViewById(id), R.drawable.btn_small));
        }
    }

    @Test
    public void movementTapStoresTheDirectionAndReopenedScreenHighlightsIt() {
        ParticleMovement screen = Robolectric.buildActivity(ParticleMovement.class).setup().get();
        // With nothing stored yet, direction 1 is highlighted.
        assertHighlighted(screen, ParticleMovement.DIRECTION_IDS, R.id.imgDirection1);

        screen.findViewById(R.id.imgDirection6).performClick();
        // The direction is stored as the string of its number.
        assertEquals("6", prefs("predefinedWallpaper").getString("direction", null));
        assertHighlighted(screen, ParticleMovement.DIRECTION_IDS, R.id.imgDirection6);
        // A real touch goes through the window's touch handling, unlike performClick.
        touch(screen, R.id.imgBackMovement);
        assertTrue(screen.isFinishing());

        ParticleMovement reopened = Robolectric.buildActivity(ParticleMovement.class).setup().get();
        assertHighlighted(reopened, ParticleMovement.DIRECTION_IDS, R.id.imgDirection6);
    }

    @Test
    public void settingsAreStoredAndReopenedScreenHighlightsThem() {
        int[] sizes = {R.id.imgSizeSmall, R.id.imgSizeMedium, R.id.imgSizeBig};
        int[] densities = {R.id.imgDensityLow, R.id.imgDensityMedium, R.id.imgDensityHigh};
        ParticleSettings screen = Robolectric.buildActivity(ParticleSettings.class).setup().get();
        assertHighlighted(screen, sizes, R.id.imgSizeSmall);
        assertHighlighted(screen, densities, R.id.imgDensityLow);
        // Interactive starts ticked, so the click below unticks it and stores "0".
        assertTrue(((CheckBox) screen.findViewById(R.id.cbxInteractive)).isChecked());

        screen.findViewById(R.id.imgSizeBig).performClick();
        screen.findViewById(R.id.imgDensityMedium).performClick();
        screen.findViewById(R.id.cbxInteractive).performClick();
        assertHighlighted(screen, sizes, R.id.imgSizeBig);
        assertHighlighted(screen, densities, R.id.imgDensityMedium);
        // Size and density are stored as the text of their string resources, not as indexes.
        assertEquals(screen.getString(R.string.big), prefs("customiseWallpaper").getString("size", null));
        assertEquals(screen.getString(R.string.medium_density), prefs("customiseWallpaper").getString("density", null));
        assertEquals("0", prefs("customiseWallpaper").getString("interactive", null));
        touch(screen, R.id.imgBackSettings);
        assertTrue(screen.isFinishing());

        ParticleSettings reopened = Robolectric.buildActivity(ParticleSettings.class).setup().get();
        assertHighlighted(reopened, sizes, R.id.imgSizeBig);
        assertHighlighted(reopened, densities, R.id.imgDensityMedium);
        // The unticked box must stay unticked when the screen is reopened.
        assertFalse(((CheckBox) reopened.findViewById(R.id.cbxInteractive)).isChecked());
    }
}
