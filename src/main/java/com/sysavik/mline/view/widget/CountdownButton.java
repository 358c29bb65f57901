/*
 * Runs one CountDownTimer at a time. resetAndStart remembers the current text, marks the button as
 * counting and writes the remaining seconds onto it once a second. stopAndReset, called on finish
 * or by the owner, cancels the timer and puts the remembered text back.
 */
package com.sysavik.mline.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "get code" button: once started it counts 60 seconds down on its own text, then shows its
 * first text again.
 */
public class CountdownButton extends TextView {

    private static final long COUNTDOWN_MILLIS = 60 * 1000L;

    private CountDownTimer timer;
    private CharSequence idleText;
    private boolean counting;

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCounting() {
        return counting;
    }

    public void resetAndStart() {
        // Stopping first restores the idle text of any running countdown, so getText below
        // captures that text and not a leftover "37s".
        stopAndReset();
        idleText = getText();
        counting = true;
        timer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59,400 ms left shows 60s, and 1,500 ms shows 2s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                stopAndReset();
            }
        }.start();
    }

    public void stopAndReset() {
        if (timer != null) {
            timer.cancel();
        }
        // Only a counting button restores its text, so a second call, or a call before any start,
        // leaves the text alone.
        if (counting) {
            counting = false;
            setText(idleText);
        }
    }

    public void clearTimer() {
        timer = null;
    }
}
