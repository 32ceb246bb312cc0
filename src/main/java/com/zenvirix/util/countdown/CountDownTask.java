package com.zenvirix.util.countdown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Counts down on a button-like TextView, e.g. after an SMS code was sent.
 */
public class CountDownTask {
    private static CountDownTask mInstance;
    /**
     * This handler is bound to the main looper, so every tick runs on the UI thread, whichever
     * thread calls showTimer.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The instance is created on first use, and every caller then shares one handler.
     */
    public static CountDownTask getInstence() {
        if (mInstance == null) {
            mInstance = new CountDownTask();
        }
        return mInstance;
    }

    /**
     * Disables the view and shows the seconds left every second; at 0 it restores the original text
     * and enables the view again.
     */
    public void showTimer(final TextView view, final int seconds, Context context) {
        // The text is captured before the countdown overwrites it, so the last tick can restore
        // it.
        final CharSequence originalText = view.getText();
        view.setEnabled(false);
        // post, not postDelayed, so the first number appears at once. With 60, "60s" shows
        // immediately, "1s" after 59 s, and the original text after 60 s.
        mHandler.post(new Runnable() {
            private int remaining = seconds;

            @Override
            public void run() {
                // A seconds value of 0 or less restores and re-enables the view on the very first
                // run.
                if (remaining <= 0) {
                    view.setText(originalText);
                    view.setEnabled(true);
                    return;
                }
                view.setText(remaining + "s");
                remaining--;
                mHandler.postDelayed(this, 1000);
            }
        });
    }
}
