/*
 * Runs ConsentManager.requestConsentInfo twice on a Robolectric activity, with the UMP outcome
 * steered through system properties. A failed request must leave the static afStarted flag false.
 * A required consent must end with status OBTAINED and the flag true.
 */
package experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AppsFlyer starts only once the consent flow allows ads. */
@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {
    @After
    public void clearSettings() {
        // System properties are process-wide, so clearing them keeps a later test from inheriting
        // a failed or required consent.
        System.clearProperty("ump.requestError");
        System.clearProperty("ump.required");
    }

    @Test
    public void appsFlyerStartsAfterTheConsentFormAndNotAfterAFailedRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // afStarted is static and may already be set by earlier code in the process, so it is
        // reset first.
        ConsentManager.afStarted.set(false);

        System.setProperty("ump.requestError", "offline");
        ConsentManager.getInstance().requestConsentInfo(activity);
        // Runs the work queued on the main looper, so the flag is read only after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConsentManager.afStarted.get());

        System.clearProperty("ump.requestError");
        // The error is cleared first, so this pass tests only the consent form path.
        System.setProperty("ump.required", "true");
        ConsentManager.getInstance().requestConsentInfo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
        assertTrue(ConsentManager.afStarted.get());
    }
}
