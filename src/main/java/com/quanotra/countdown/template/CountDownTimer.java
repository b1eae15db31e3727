package com.quanotra.countdown.template;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown on the main looper that calls onTick every countDownInterval ms and onFinish when
 * the time is up. Unlike android.os.CountDownTimer it can be paused, keeping the time that is
 * left, and resumed from there; a cancelled timer neither ticks nor finishes.
 */
public abstract class CountDownTimer {

    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private long mMillisLeft;
    private boolean mCancelled = false;
    private boolean mPaused = false;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final CountDownTimer start() {
        mCancelled = false;
        mPaused = false;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Stops the ticks and keeps the time that is left for resume.
     */
    public synchronized final void pause() {
        if (mCancelled || mPaused) {
            return;
        }
        mPaused = true;
        mMillisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
        mHandler.removeMessages(MSG);
    }

    /**
     * Goes on from the time that was left when the timer was paused.
     */
    public synchronized final void resume() {
        if (mCancelled || !mPaused) {
            return;
        }
        mPaused = false;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeft;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    onTick(millisLeft);
                    if (!mCancelled && !mPaused) {
                        sendMessageDelayed(obtainMessage(MSG), Math.min(millisLeft, mCountdownInterval));
                    }
                }
            }
        }
    };
}
