package com.quanotra.countdown.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * What the screen tests do as a person and the system would: let time pass, tap a grid tile, read
 * the stored settings and the screen that was started.
 */
final class Screens {

    private Screens() {
    }

    static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The class name of the screen that activity started last, or null. */
    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /**
     * A finger down and up on the middle of the shown part of the tile at position, long enough
     * after the last tap not to make a double tap.
     */
    static void tap(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        runFor(400);
        View tile = grid.getLayoutManager().findViewByPosition(position);
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = (Math.max(tile.getTop(), 0) + Math.min(tile.getBottom(), grid.getHeight())) / 2f;
        press(grid, x, y);
    }

    /** A finger down and up on the middle of the view, sent to the screen as the system sends a touch. */
    static void touch(Activity screen, int id) {
        View view = screen.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        press(screen.getWindow().getDecorView(), x, y);
    }

    /** A finger down and up at x, y in target's coordinates, then the time that the click takes. */
    private static void press(View target, float x, float y) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        runFor(100);
    }

    static boolean ticked(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        runFor(100);
        return ((CheckBox) grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.checkboxSelector)).isChecked();
    }

    /** Whether the view shows the given drawable resource as its background. */
    static boolean shows(View view, int drawable) {
        return view.getBackground().getConstantState() == view.getResources().getDrawable(drawable, null).getConstantState();
    }
}
