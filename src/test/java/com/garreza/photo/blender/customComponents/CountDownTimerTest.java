/*
 * Checks the pausable CountDownTimer under Robolectric's main looper: a 1000 ms timer with 100 ms
 * ticks counts its finishes in finished, and each test steps virtual time with idle to show that
 * paused time does not count and that cancel wins over a later resume.
 */
package com.garreza.photo.blender.customComponents;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    private int finished;

    private final CountDownTimer timer = new CountDownTimer(1000, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            finished++;
        }
    };

    private void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void resumedTimerFinishesOnceAfterTheTimeLeft() {
        timer.start();
        // 400 ms run before the pause leaves 600 ms, so nothing fires at 599 and onFinish runs at
        // the 600th.
        idle(400);
        timer.pause();
        idle(5000);
        assertEquals(0, finished);
        timer.resume();
        idle(599);
        assertEquals(0, finished);
        idle(1);
        assertEquals(1, finished);
        // Pausing and resuming after the finish must not start the timer again.
        timer.pause();
        timer.resume();
        idle(5000);
        assertEquals(1, finished);
    }

    @Test
    public void cancelledTimerNeverFires() {
        timer.start();
        idle(400);
        timer.pause();
        timer.cancel();
        timer.resume();
        idle(5000);
        assertEquals(0, finished);
    }
}
