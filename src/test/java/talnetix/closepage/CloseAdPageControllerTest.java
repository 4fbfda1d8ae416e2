/*
 * Checks the close-page countdown. With a 100 ms delay, the listener should not fire for a Google
 * AdMob page or for a Mintegral page closed in time, and it should fire with the network name and
 * the delay for a Mintegral page left open.
 */
package talnetix.closepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloseAdPageControllerTest {

    @Test
    public void countdownEndsForAnAdPageLeftOpenButNotForWhiteListedOrClosedOnes() throws Exception {
        CloseAdPageController controller = new CloseAdPageController();
        // 100 ms is short enough that the 300 ms waits below outlast the countdown three times
        // over.
        controller.setCountDownDelayTime(100);
        CountDownLatch finished = new CountDownLatch(1);
        String[] network = new String[1];
        long[] delay = new long[1];
        controller.setListener((delayTime, networkName) -> {
            delay[0] = delayTime;
            network[0] = networkName;
            finished.countDown();
        });

        // The test expects Google AdMob to be exempt, so no countdown ends even after three
        // delays.
        controller.showAdPage("Google AdMob");
        assertFalse(finished.await(300, TimeUnit.MILLISECONDS));

        controller.showAdPage("Mintegral");
        // Closing right after showing has to cancel the countdown, or the latch would drop within
        // the next 300 ms.
        controller.closeAdPage();
        assertFalse(finished.await(300, TimeUnit.MILLISECONDS));

        controller.showAdPage("Mintegral");
        assertTrue(finished.await(2, TimeUnit.SECONDS));
        assertEquals("Mintegral", network[0]);
        // The listener receives the configured delay, not the time that actually passed.
        assertEquals(100, delay[0]);
    }
}
