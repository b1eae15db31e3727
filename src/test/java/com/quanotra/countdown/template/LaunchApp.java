/*
 * Runs the app's start and its wallpaper engine on one shadowed main looper. The splash's delayed
 * launch and each wallpaper frame advance only when the test moves that looper, while
 * WallpaperHost supplies the surface, the visibility flag and the last drawn frame that gets
 * saved.
 */
package com.quanotra.countdown.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, with Robolectric as the host (mvn -q test -Dtest=LaunchApp): starts the launcher
 * activity, lets the clock run until the splash opens the next screen and prints that screen's
 * class; then runs MyWallpaper as the wallpaper host would. Writes target/main-screen.png and
 * target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperHost.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        Intent next = null;
        // Polls in 100 ms steps for at most 60000 ms until the splash has started another
        // activity.
        for (int ms = 0; next == null && ms < 60000; ms += 100) {
            looper.idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println(next.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // Runs pending main-looper work so that the screen has laid out and has a size before it
        // is drawn.
        looper.idle();
        View root = screen.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and drawing the view into it captures
        // the whole window.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        write(shot, "target/main-screen.png");

        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaper.class).onCreateEngine();
        engine.onSurfaceChanged(WallpaperHost.holder, PixelFormat.RGBA_8888, WallpaperHost.WIDTH, WallpaperHost.HEIGHT);
        // The host flag is set before onVisibilityChanged(true) so the engine finds the wallpaper
        // visible once it starts drawing.
        WallpaperHost.visible = true;
        engine.onVisibilityChanged(true);
        // Each of the 30 frames advances the clock by 16 ms and runs one queued main-looper task.
        for (int frame = 0; frame < 30; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            looper.runOneTask();
        }
        write(WallpaperHost.frame, "target/wallpaper.png");
        System.out.println("wrote target/main-screen.png and target/wallpaper.png");
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void write(Bitmap bitmap, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
