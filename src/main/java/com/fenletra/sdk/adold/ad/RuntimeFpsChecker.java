/*
 * Measures the main thread's frame rate. A Choreographer callback counts frames for three seconds,
 * then the callback receives the count per second on the main thread. Each call keeps its own
 * counter and stop flag.
 */
package com.fenletra.sdk.adold.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/**
 * Counts the frames drawn in the 3 seconds after a call and reports them per second.
 */
public class RuntimeFpsChecker {

    public interface FpsCallback {
        void onFps(int fps);
    }

    private static final long MEASURE_MS = 3000L;
    private static final RuntimeFpsChecker instance = new RuntimeFpsChecker();

    public static RuntimeFpsChecker getInstance() {
        return instance;
    }

    public void getFpsAfter3s(FpsCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            final int[] frames = {0};
            final boolean[] done = {false};
            Choreographer.FrameCallback counter = new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    // Once the timer has fired, the frame callback stops reposting itself, which
                    // ends the count.
                    if (done[0]) return;
                    frames[0]++;
                    Choreographer.getInstance().postFrameCallback(this);
                }
            };
            Choreographer.getInstance().postFrameCallback(counter);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                done[0] = true;
                // Integer division turns the count into a per-second rate, so 178 frames give 178
                // * 1000 / 3000 = 59.
                callback.onFps((int) (frames[0] * 1000L / MEASURE_MS));
            }, MEASURE_MS);
        });
    }
}
