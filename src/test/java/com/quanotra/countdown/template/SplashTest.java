/*
 * Tests the splash screen's timer, whose length comes from the loading_time_ms resource. runFor
 * idles the main looper, which advances the clock and runs every task that falls due. The tests
 * check that the logo and indicator stay up and Back is ignored until time is up, and that
 * MainScreen then starts and the splash finishes. Pausing must stop the count and resuming must go
 * on from what was left. Closing the start ad must open MainScreen at once and leave no count to
 * start it a second time.
 */
package com.quanotra.countdown.template;

import static com.quanotra.countdown.template.Screens.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void animatesThenOpensMainScreenWhenTimeIsUp() {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity splash = controller.get();
        int loadingTime = splash.getResources().getInteger(R.integer.loading_time_ms);

        runFor(3000);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loading_logo_image).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.avi).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        // Brings the total to loading time plus a 300 ms margin. For example, if loading_time_ms
        // were 5000, this runs 2300 ms after the first 3000.
        runFor(loadingTime - 3000 + 300);
        assertEquals(MainScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pausedHalfWayGoesOnFromWhatWasLeft() {
        // Taken before setup, so the time setup itself uses counts toward the first half.
        long start = SystemClock.uptimeMillis();
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity splash = controller.get();
        int loadingTime = splash.getResources().getInteger(R.integer.loading_time_ms);

        runFor(loadingTime / 2 - (SystemClock.uptimeMillis() - start));
        controller.pause();
        // Twice the full loading time passes while paused, so any count still running would have
        // started MainScreen.
        runFor(loadingTime * 2);
        assertNull(shadowOf(splash).getNextStartedActivity());

        controller.resume();
        // If loading_time_ms were 6000: 3000 ms pass before the pause, and 2500 after the resume
        // start nothing. The next 1000 ms cross the remaining 3000, and MainScreen starts.
        runFor(loadingTime / 2 - 500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        runFor(1000);
        assertEquals(MainScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondCountStopsWhileAwayAndWhenTheAdCloses() {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity splash = controller.get();
        int loadingTime = splash.getResources().getInteger(R.integer.loading_time_ms);

        // The resume in between must not leave a count running after the second pause.
        controller.pause().resume().pause();
        runFor(loadingTime * 2);
        assertNull(shadowOf(splash).getNextStartedActivity());

        controller.resume();
        splash.onInterstitialClose(splash.getString(R.string.StartAd));
        // No time is run, so the ad close must start MainScreen on its own.
        assertEquals(MainScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        runFor(loadingTime * 2);
        // The count must be stopped, so no second start follows.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
