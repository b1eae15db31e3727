/*
 * Checks the wallpaper, background and particle grids: what a tile tap stores, which tile shows
 * the tick, and how tiles shift once a native ad is placed in the grid.
 */
package com.quanotra.countdown.template;

import static com.quanotra.countdown.template.Screens.prefs;
import static com.quanotra.countdown.template.Screens.runFor;
import static com.quanotra.countdown.template.Screens.tap;
import static com.quanotra.countdown.template.Screens.ticked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.countdown.template.adapter.ParticlesAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GridScreensTest {

    /** A native ad as the ad network would hand it on; the grids put it at native_position_*. */
    private static final UnifiedNativeAd AD = new UnifiedNativeAd() {
        @Override
        public CharSequence getHeadline() {
            // Thirty characters before "than" ends, so the grid is expected to show "A headline
            // that is longer than...".
            return "A headline that is longer than thirty characters";
        }

        @Override
        public CharSequence getBody() {
            return "Body";
        }

        @Override
        public CharSequence getCallToAction() {
            return "Install";
        }
    };

    @Test
    public void presetTapStoresItAndOpensThePreview() {
        PredefinedWallpapers screen = Robolectric.buildActivity(PredefinedWallpapers.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerPredefined);
        // Eight presets, and with nothing stored the first tile carries the tick.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertTrue(ticked(grid, 0));

        tap(grid, 2);
        // Position 2 stores "3", one more than the tile index, and the activity type is set to "1"
        // before the live wallpaper chooser opens.
        assertEquals("3", prefs("predefinedWallpaper").getString("pw", null));
        assertEquals("1", prefs("activity").getString("type", null));
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(screen, MyWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(ticked(grid, 2));
        assertFalse(ticked(grid, 0));
    }

    @Test
    public void presetGridShiftsTilesPastTheNativeAd() {
        prefs("predefinedWallpaper").edit().putString("pw", "4").apply();
        PredefinedWallpapers screen = Robolectric.buildActivity(PredefinedWallpapers.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerPredefined);
        int ad = Integer.parseInt(screen.getString(R.string.native_position_predefined));

        screen.onNativeLoaded(AD);
        runFor(100);
        // The ad adds a ninth item; stored "4" is then expected at position 4, one past its index
        // of 3.
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals("A headline that is longer than...",
                ((TextView) grid.getLayoutManager().findViewByPosition(ad).findViewById(R.id.contentad_headline)).getText().toString());
        assertTrue(ticked(grid, 4));
        assertFalse(ticked(grid, 3));

        // Tapping the ad tile changes no preference and opens no screen.
        tap(grid, ad);
        assertEquals("4", prefs("predefinedWallpaper").getString("pw", null));
        assertNull(shadowOf(screen).getNextStartedActivity());

        tap(grid, 3);
        // Position 3 stores "3", which holds only if the ad sits before it and pushes the third
        // preset down one place.
        assertEquals("3", prefs("predefinedWallpaper").getString("pw", null));
        assertTrue(ticked(grid, 3));
        assertFalse(ticked(grid, 4));
    }

    @Test
    public void backgroundTapStoresItAndMovesTheTick() {
        ChooseBackground screen = Robolectric.buildActivity(ChooseBackground.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerChooseBackgrounds);
        assertEquals(6, grid.getAdapter().getItemCount());

        tap(grid, 1);
        assertEquals("2", prefs("customiseWallpaper").getString("BG", null));
        assertTrue(ticked(grid, 1));
        assertFalse(ticked(grid, 0));
    }

    @Test
    public void backgroundGridShiftsTilesPastTheNativeAd() {
        // Stored "3" is expected on the tile just after the ad, and a tap two places past the ad
        // stores "4", so backgrounds three and four follow the ad.
        prefs("customiseWallpaper").edit().putString("BG", "3").apply();
        ChooseBackground screen = Robolectric.buildActivity(ChooseBackground.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerChooseBackgrounds);
        int ad = Integer.parseInt(screen.getString(R.string.native_position_background));

        screen.onNativeLoaded(AD);
        runFor(100);
        assertTrue(ticked(grid, ad + 1));

        tap(grid, ad);
        assertEquals("3", prefs("customiseWallpaper").getString("BG", null));
        tap(grid, ad + 2);
        assertEquals("4", prefs("customiseWallpaper").getString("BG", null));
        assertTrue(ticked(grid, ad + 2));
        assertFalse(ticked(grid, ad + 1));
    }

    @Test
    public void particleTapsToggleAndBackStoresThem() {
        ChooseParticles screen = Robolectric.buildActivity(ChooseParticles.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerChooseParticles);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertTrue(ticked(grid, 0));

        // Tile 0 is tapped once and tile 4 once, which turns both off; tile 3 is tapped twice and
        // ends as it began.
        tap(grid, 0);
        tap(grid, 3);
        tap(grid, 3);
        tap(grid, 4);
        assertFalse(ticked(grid, 0));
        assertTrue(ticked(grid, 3));
        assertFalse(ticked(grid, 4));

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // PN holds 6, the number of tiles, not the four still ticked; PNN_i is "0" for the two
        // tiles turned off.
        assertEquals("6", prefs("particleNum").getString("PN", null));
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 0 || i == 4 ? "0" : "1", prefs("particleNum").getString("PNN_" + i, null));
        }
    }

    @Test
    public void particleGridShiftsTilesPastTheNativeAdAndResetKeepsInBounds() {
        ChooseParticles screen = Robolectric.buildActivity(ChooseParticles.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerChooseParticles);
        ParticlesAdapter adapter = (ParticlesAdapter) grid.getAdapter();
        int ad = Integer.parseInt(screen.getString(R.string.native_position_particles));

        // -1, 7 and later 6 all lie outside indexes 0 to 5, and the test expects Reset to take
        // them without throwing.
        adapter.Reset(-1);
        adapter.Reset(7);
        screen.onNativeLoaded(AD);
        runFor(100);
        tap(grid, ad);
        tap(grid, ad + 1);
        adapter.Reset(6);
        runFor(100);
        // After the tap behind the ad and the out-of-range resets, the tile right after the ad
        // ends unticked and the one after it ticked.
        assertEquals("[true, true, false, true, true, false]", Arrays.toString(adapter.array));
        assertFalse(ticked(grid, ad + 1));
        assertTrue(ticked(grid, ad + 2));
    }
}
