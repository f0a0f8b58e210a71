package me.elrania.app.im.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A timer on the main looper: after intervalMs it calls the listener, again every intervalMs when
 * repeat is set, until stopped. start/startTimer and stop/stopTimer are the same calls.
 */
public class DTTimer implements Runnable {

    public interface Listener {
        void onTimer(DTTimer timer);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final long intervalMs;
    private final boolean repeat;
    private final Listener listener;

    public DTTimer(long intervalMs, boolean repeat, Listener listener) {
        this.intervalMs = intervalMs;
        this.repeat = repeat;
        this.listener = listener;
    }

    /** Starts the timer, or starts it over when it is running. */
    public void start() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, intervalMs);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    public void startTimer() {
        start();
    }

    public void stopTimer() {
        stop();
    }

    @Override
    public void run() {
        if (repeat) {
            handler.postDelayed(this, intervalMs);
        }
        listener.onTimer(this);
    }
}
