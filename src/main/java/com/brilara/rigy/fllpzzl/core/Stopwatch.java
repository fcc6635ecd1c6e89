/*
 * Shows a running time on a TextView by reposting tick on a Handler every 500 ms; start records
 * the start time and stop removes pending ticks. Elapsed time is wall time since start plus
 * baseElapsed. In countdown mode, format shows what remains of timeLimit seconds, and ticking ends
 * once the display reads 0:00.
 */
package com.brilara.rigy.fllpzzl.core;

import android.os.Handler;
import android.widget.TextView;

public final class Stopwatch {
    public Handler handler;
    TextView display;
    long startTime;
    public long elapsedMillis;
    /**
     * Milliseconds carried over from earlier runs and added to each tick's elapsed time.
     */
    public long baseElapsed;
    public long timeLimit;
    public long savedTime;
    public boolean running;
    public boolean countdown;
    public boolean paused;
    public Runnable tick = new Runnable() {
        public final void run() {
            elapsedMillis = System.currentTimeMillis() - startTime + baseElapsed;
            display.setText(format(elapsedMillis));
            if (!countdown) {
                handler.postDelayed(this, 500);
            }
            if (countdown) {
                if (!(display.getText().equals("0:00"))) {
                    handler.postDelayed(this, 500);
                }
            }
        }
    };

    public final String format(long elapsedMillis) {
        long millis = elapsedMillis;
        if (countdown) {
            // Zero elapsed shows the raw value, not the full limit. Otherwise timeLimit 60 and
            // 15500 ms give 44500 ms, shown as 0:44.
            if (elapsedMillis != 0)
                millis = ((timeLimit * 1000) - elapsedMillis);
        }
        int elapsedSeconds = (int) (millis / 1000);
        int seconds = elapsedSeconds % 60;
        int minutes = elapsedSeconds / 60;
        return String.format("%d:%02d", minutes, seconds);
    }

    public final void start() {
        startTime = System.currentTimeMillis();
        running = true;
        paused = false;
        handler.postDelayed(tick, 0);
    }

    public final void stop() {
        handler.removeCallbacks(tick);
        running = false;
        paused = false;
    }

    public Stopwatch(TextView tv) {
        startTime = 0;
        baseElapsed = 0;
        timeLimit = 0;
        savedTime = 0;
        handler = new Handler();
        display = tv;
    }

    public Stopwatch() {
        startTime = 0;
        baseElapsed = 0;
        timeLimit = 0;
        savedTime = 0;
        handler = new Handler();
    }
}
