package com.ixmerex.charger.util.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * Keeps the screen on while the scanner is used and lets it sleep again after five minutes
 * without a scan. The host (MainActivity) is never finished by it.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * A scan happened: keep the screen on and start the five minutes again.
     */
    public void onActivity() {
        handler.removeCallbacks(idle);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.postDelayed(idle, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(idle);
        idle.run();
    }
}
