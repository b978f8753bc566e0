/*
 * start sets a stop time on the elapsed-realtime clock and posts tick to a main-looper handler.
 * tick reports the time left and reposts itself until the stop time passes, then marks done and
 * calls onFinish. pause saves the time left and drops the pending tick, and resume sets a new stop
 * time of now plus that amount.
 */
package com.garreza.photo.blender.customComponents;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main thread like android.os.CountDownTimer, and can also be paused and
 * resumed with the time left kept. Once finished or cancelled, pause and resume do nothing.
 */
public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private long millisLeftWhenPaused;
    private boolean paused;
    private boolean done;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                done = true;
                onFinish();
            } else {
                onTick(millisLeft);
                // Waiting the smaller of the time left and the interval makes the last wait end on
                // the stop time: with 400 ms left and a 1000 ms interval, the next run comes 400
                // ms later and finishes.
                handler.postDelayed(this, Math.min(millisLeft, countDownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public CountDownTimer start() {
        done = false;
        paused = false;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        // Dropping a pending tick first keeps a restart down to a single tick chain.
        handler.removeCallbacks(tick);
        handler.post(tick);
        return this;
    }

    public void pause() {
        if (!done && !paused) {
            paused = true;
            millisLeftWhenPaused = stopTimeInFuture - SystemClock.elapsedRealtime();
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (!done && paused) {
            paused = false;
            stopTimeInFuture = SystemClock.elapsedRealtime() + millisLeftWhenPaused;
            handler.post(tick);
        }
    }

    public void cancel() {
        done = true;
        handler.removeCallbacks(tick);
    }
}
