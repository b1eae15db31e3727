package com.quanotra.countdown.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the wallpaper host's part for an engine under Robolectric: a 1080x1920 surface whose
 * canvas draws into {@link #frame}, and the visibility the host would report.
 */
@Implements(WallpaperService.Engine.class)
public class WallpaperHost {

    public static final int WIDTH = 1080, HEIGHT = 1920;
    public static Bitmap frame;
    public static boolean visible;

    public static final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            if (frame == null) {
                frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(frame);
        }
    };

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        return holder;
    }

    @Implementation
    protected boolean isVisible() {
        return visible;
    }
}
