/*
 * Drives a 1000 ms timer with 250 ms ticks on the main looper, recording every tick value and
 * counting finishes.
 */
package com.quanotra.countdown.template;

import static com.quanotra.countdown.template.Screens.runFor;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    private final List<Long> ticks = new ArrayList<>();
    private int finished;

    private CountDownTimer timer() {
        return new CountDownTimer(1000, 250) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finished++;
            }
        };
    }

    @Test
    public void pauseKeepsWhatIsLeftAndResumeGoesOnFromIt() {
        CountDownTimer timer = timer().start();
        runFor(400);
        timer.pause();
        runFor(5000);
        // The tick at 0 reads 1000 and the tick at 250 reads 750; pausing at 400 keeps 600 left,
        // and the 5000 ms pause adds nothing.
        assertEquals(Arrays.asList(1000L, 750L), ticks);
        assertEquals(0, finished);

        timer.resume();
        runFor(550);
        // Resume ticks at once with 600, then 250 later with 350, then 100; the last wait is
        // min(100, 250), so the finish lands 100 ms after that.
        assertEquals(Arrays.asList(1000L, 750L, 600L, 350L, 100L), ticks);
        assertEquals(0, finished);
        runFor(100);
        assertEquals(1, finished);
    }

    @Test
    public void cancelledTimerNeitherTicksNorFinishes() {
        CountDownTimer timer = timer().start();
        runFor(300);
        timer.cancel();
        runFor(2000);
        assertEquals(Arrays.asList(1000L, 750L), ticks);
        assertEquals(0, finished);

        timer.start();
        runFor(100);
        // pause then cancel leaves mCancelled set, so resume returns early and nothing is
        // rescheduled.
        timer.pause();
        timer.cancel();
        timer.resume();
        runFor(2000);
        assertEquals(0, finished);
    }
}
