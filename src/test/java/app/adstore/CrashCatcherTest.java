/*
 * Installs CrashCatcher with a listener that records only onCrashCatch calls, then hands a
 * message-less exception to the default handler as if it had been thrown on the main looper's
 * thread.
 */
package app.adstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A main-thread exception with no message is still counted and reported. */
@RunWith(RobolectricTestRunner.class)
public class CrashCatcherTest {

    @Test
    public void exceptionWithoutMessageIsReported() {
        List<Throwable> caught = new ArrayList<>();
        // The test relies on initCrashCatch installing the process-wide default handler, which is
        // fetched and invoked directly below.
        CrashCatcher.getInstance().initCrashCatch(new CrashCatcher.CrashListener() {
            @Override
            public void onProcessNeedToKill(Thread thread, Throwable ex) {
            }

            @Override
            public void onErrorHappensManyTimes(Thread thread, Throwable ex) {
            }

            @Override
            public void onCrashCatch(Thread thread, Throwable ex) {
                caught.add(ex);
            }
        });
        NullPointerException npe = new NullPointerException();
        // What the nested main loop does with a throwable, without entering the loop itself.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), npe);

        assertEquals(1, caught.size());
        // The crash without a message is looked up by the text "null".
        assertTrue(CrashCatcher.getInstance().isMainThreadCrash("null"));
        assertTrue(CrashCatcher.getInstance().hasMainThreadCrashed());
    }
}
