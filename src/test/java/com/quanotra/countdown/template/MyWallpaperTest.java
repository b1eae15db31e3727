/*
 * Robolectric tests that drive the live wallpaper's engine the way a wallpaper host would.
 * Settings reach the engine through shared preferences, written directly or by clicking the
 * settings screens. show hands the engine a surface and makes it visible. frames advances the
 * clock and runs queued main-looper tasks. The tests then read the engine's private flakes list
 * and daysToGo field by reflection and check pixels in the bitmap that WallpaperHost's canvas
 * draws into.
 */
package com.quanotra.countdown.template;

import static com.quanotra.countdown.template.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperHost.class)
public class MyWallpaperTest {

    /**
     * A new engine is made before each test, so each test starts with its own flake list.
     */
    private WallpaperService.Engine engine;

    @Before
    public void host() {
        // WallpaperHost keeps frame and visible in static fields that outlive a test. Resetting
        // frame to null makes the next lockCanvas create a blank 1080x1920 bitmap instead of
        // reusing the previous test's pixels.
        WallpaperHost.frame = null;
        WallpaperHost.visible = false;
        engine = Robolectric.setupService(MyWallpaper.class).onCreateEngine();
    }

    /** The host gives the engine its surface and shows it, as when the wallpaper is set. */
    private void show(int width, int height) {
        engine.onSurfaceChanged(WallpaperHost.holder, PixelFormat.RGBA_8888, width, height);
        // Set before the callback, so an engine that asks isVisible while handling it already gets
        // true.
        WallpaperHost.visible = true;
        engine.onVisibilityChanged(true);
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each step is one 16 ms frame: the clock moves first, then one queued task runs. So
            // frames(10) covers 160 ms and runs at most 10 tasks.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @SuppressWarnings("unchecked")
    private List<Flake> flakes() throws Exception {
        // getDeclaredField looks only at the engine's own class, not at its superclasses. The
        // returned reference is the list the engine keeps changing, which the last test relies on
        // when it checks sizes after frames.
        Field field = engine.getClass().getDeclaredField("flakes");
        field.setAccessible(true);
        return (List<Flake>) field.get(engine);
    }

    /** The colour of the placeholder picture drawable, read from its middle. */
    private static int colourOf(String drawable) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // The drawable is looked up by name in the app's package. Its middle pixel gives the
        // single colour it is compared by.
        Bitmap bitmap = BitmapFactory.decodeResource(resources,
                resources.getIdentifier(drawable, "drawable", RuntimeEnvironment.getApplication().getPackageName()));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void customModeUsesTheScreensSettings() throws Exception {
        // Each screen is set up and one button is clicked, which stores its choice in preferences
        // before the engine is shown.
        Robolectric.buildActivity(ParticleSettings.class).setup().get().findViewById(R.id.imgDensityHigh).performClick();
        Robolectric.buildActivity(ParticleMovement.class).setup().get().findViewById(R.id.imgDirection2).performClick();
        Robolectric.buildActivity(CustomiseWallpaper.class).setup().get().findViewById(R.id.imgLivePreview).performClick();

        show(WallpaperHost.WIDTH, WallpaperHost.HEIGHT);
        List<Flake> flakes = flakes();
        // The test expects the high density choice to give 90 flakes.
        assertEquals(90, flakes.size());
        List<Float> before = new ArrayList<>();
        for (Flake flake : flakes) {
            before.add(flake.y);
        }
        frames(10);
        for (int i = 0; i < flakes.size(); i++) {
            // With direction 2, every flake's y must fall, which means it moves toward the top.
            assertTrue("flake " + i + " moves up", flakes.get(i).y < before.get(i));
        }
        // The bottom-left pixel must match the bg1 picture, the background used in custom mode.
        assertEquals(colourOf("bg1"), WallpaperHost.frame.getPixel(0, WallpaperHost.HEIGHT - 1));
    }

    @Test
    public void presetModeTakesEverythingFromThePreset() throws Exception {
        // Type "1" switches to preset mode. Preset 3 is then expected to give 20 flakes and the
        // bg3 background, and direction 1 to move flakes right.
        prefs("activity").edit().putString("type", "1").apply();
        prefs("predefinedWallpaper").edit().putString("pw", "3").putString("direction", "1").apply();

        show(WallpaperHost.WIDTH, WallpaperHost.HEIGHT);
        List<Flake> flakes = flakes();
        assertEquals(20, flakes.size());
        float[] before = new float[flakes.size()];
        for (int i = 0; i < before.length; i++) {
            before[i] = flakes.get(i).x;
        }
        frames(10);
        int movedRight = 0;
        for (int i = 0; i < before.length; i++) {
            movedRight += flakes.get(i).x > before[i] ? 1 : 0;
        }
        // Only 18 of the 20 flakes are required to show a larger x.
        assertTrue(movedRight >= 18);
        assertEquals(colourOf("bg3"), WallpaperHost.frame.getPixel(0, WallpaperHost.HEIGHT - 1));
    }

    @Test
    public void touchAddsAFlakeOnlyWhileInteractive() throws Exception {
        show(WallpaperHost.WIDTH, WallpaperHost.HEIGHT);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0);
        engine.onTouchEvent(down);
        // The defaults give 20 flakes. One touch appends a 21st at index 20 with the touch's x of
        // 300.
        assertEquals(21, flakes().size());
        assertEquals(300f, flakes().get(20).x, 0f);

        // Turning interactive off must make the same touch event add nothing.
        prefs("customiseWallpaper").edit().putString("interactive", "0").apply();
        engine.onTouchEvent(down);
        assertEquals(21, flakes().size());
    }

    @Test
    public void drawsTheDaysLeftToChristmas() throws Exception {
        show(WallpaperHost.WIDTH, WallpaperHost.HEIGHT);
        // One frame lets the engine work out daysToGo and draw before anything is read.
        frames(1);
        long days = daysToChristmas();
        assertEquals(days, daysToGo());

        // A count of 0 picks merry_christmas, 1 picks day_to_go, and anything else picks
        // days_to_go. For example, 24 December gives 1.
        String label = days == 0 ? "merry_christmas" : days == 1 ? "day_to_go" : "days_to_go";
        int found = 0;
        // Scans the top 600 rows of the centre column and counts pixels in the label's colour.
        // More than 20 must match.
        for (int y = 0; y < 600; y++) {
            found += WallpaperHost.frame.getPixel(WallpaperHost.WIDTH / 2, y) == colourOf(label) ? 1 : 0;
        }
        assertTrue(found > 20);
    }

    @Test
    public void countsWholeDaysWhenTheClocksGoForward() throws Exception {
        // The default zone is global to the JVM, so it is saved here and restored in finally to
        // keep other tests unaffected.
        TimeZone zone = TimeZone.getDefault();
        // Clocks go forward an hour at noon on 24 December and back on 31 December.
        TimeZone.setDefault(new SimpleTimeZone(0, "Forward", Calendar.DECEMBER, 24, 0, 12 * 3600000,
                Calendar.DECEMBER, 31, 0, 12 * 3600000));
        try {
            show(WallpaperHost.WIDTH, WallpaperHost.HEIGHT);
            frames(1);
            // Whenever today falls in that window, the days between today and Christmas are not
            // all 24 hours long. The engine must still agree with the calendar-date count.
            assertEquals(daysToChristmas(), daysToGo());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Whole calendar days from today in the default zone to the next 25 December. */
    private static long daysToChristmas() {
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, hence the +1. The fields are read in the default zone, so
        // they follow TimeZone.setDefault.
        LocalDate today = LocalDate.of(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        LocalDate christmas = MonthDay.of(12, 25).atYear(today.getYear());
        // On 25 December isBefore is false and the result is 0. On 26 December the target moves to
        // the next year's 25 December, 364 or 365 days on.
        if (christmas.isBefore(today)) {
            christmas = christmas.plusYears(1);
        }
        return ChronoUnit.DAYS.between(today, christmas);
    }

    private int daysToGo() throws Exception {
        Field field = engine.getClass().getDeclaredField("daysToGo");
        field.setAccessible(true);
        return field.getInt(engine);
    }

    @Test
    public void backgroundCoversEverySurface() throws Exception {
        for (int i = 0; i < 6; i++) {
            // Zero flakes are wanted here, so only background pixels remain to be checked.
            prefs("particleNum").edit().putString("PNN_" + i, "0").apply();
        }
        int[][] surfaces = {{1080, 1920}, {60, 100}, {60, 200}, {100, 120}};
        for (int[] surface : surfaces) {
            // The engine is never made visible in this test, yet each surface change is expected
            // to draw the background at once.
            engine.onSurfaceChanged(WallpaperHost.holder, PixelFormat.RGBA_8888, surface[0], surface[1]);
            assertEquals(0, flakes().size());
            // Every surface is smaller than or equal to the 1080x1920 frame, so each of its
            // corners lies inside the bitmap.
            int[][] corners = {{0, 0}, {surface[0] - 1, 0}, {0, surface[1] - 1}, {surface[0] - 1, surface[1] - 1}};
            for (int[] corner : corners) {
                assertEquals(surface[0] + "x" + surface[1], colourOf("bg1"), WallpaperHost.frame.getPixel(corner[0], corner[1]));
            }
        }
    }

    @Test
    public void flakesLeavingTheScreenRestartAndExtrasAreDropped() throws Exception {
        show(WallpaperHost.WIDTH, WallpaperHost.HEIGHT);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 15; i++) {
            engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 500, 0));
        }
        List<Flake> flakes = flakes();
        // The 20 default flakes plus 15 touches make 35.
        assertEquals(35, flakes.size());
        for (Flake flake : flakes) {
            // Every flake is pushed 1000 pixels below the bottom edge.
            flake.y = WallpaperHost.HEIGHT + 1000;
        }
        frames(5);
        // Within 5 frames the engine is expected to trim the list to 30 and restart every
        // remaining flake above the top edge (y below 0).
        assertEquals(30, flakes.size());
        for (Flake flake : flakes) {
            assertTrue(flake.y < 0);
        }
    }
}
