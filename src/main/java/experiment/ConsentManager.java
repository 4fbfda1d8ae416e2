/*
 * Runs the Google UMP consent request and form, then decides whether to start AppsFlyer. Each call
 * to requestConsentInfo increments a counter persisted in MMKV. Calls 1 to 3 go through UMP. From
 * call 4 onward, AppsFlyer starts without any request. The form callback copies canRequestAds into
 * two static flags, which startAppsFlyerByConsent reads. Every stage reports an s_google_ump event
 * carrying the attempt index and the UMP status. startAppsFlyerDelayed is a separate 15-second
 * timer path, and the shared afStarted flag records a start from either path.
 */
package experiment;

import android.app.Activity;

import app.adstore.AdDataStore;
import app.adstore.AdTaskScheduler;
import app.adstore.EventBuilder;

import com.appsflyer.AppsFlyerLib;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.dortara.datareport.core.api.GlDataManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * UMP (User Messaging Platform) consent flow that gates the AppsFlyer start.
 */
public class ConsentManager {
    private ConsentInformation consentInformation;
    /**
     * Set by both start paths. Only startAppsFlyerDelayed reads it, to decide whether to schedule
     * the timer.
     */
    public static AtomicBoolean afStarted = new AtomicBoolean(false);
    /**
     * These defaults, true and false, hold until the form callback overwrites both flags with the
     * same canRequestAds value.
     */
    private static boolean consentRequired = true;
    private static boolean canRequestAds = false;
    /** Holder singleton. */
    public static ConsentManager getInstance() {
        return ConsentManager.ConsentManagerHolder.getInstance();
    }

    /**
     * Run UMP consent flow:
     *   1. Build ConsentRequestParameters
     *   2. requestConsentInfoUpdate -> load + show form if required
     *   3. When the form callback returns, start the AppsFlyer SDK
     *   4. Request and show results are logged to the backend via {@link GlDataManager}
     *   5. The attempt counter "google_ump_index" is kept in the {@link AdDataStore} MMKV store;
     *      from the 4th attempt on, AppsFlyer is started directly.
     */
    public void requestConsentInfo(final Activity a) {
        // The counter is persisted before anything else, so every call counts, including calls
        // that fail. Indexes 1, 2 and 3 run UMP; index 4 and above start AppsFlyer directly.
        int index =  AdDataStore.getInstance().getMmkv().getInt("google_ump_index", 0) + 1;
         AdDataStore.getInstance().getMmkv().putInt("google_ump_index", index);
        try {
            if(index < 4) {
                ConsentRequestParameters params = (new ConsentRequestParameters.Builder()).setTagForUnderAgeOfConsent(false).build();
                // Kept on the instance because the asynchronous callbacks read it later.
                this.consentInformation = UserMessagingPlatform.getConsentInformation(a);
                // On success, the flow continues into the form step with the same index. On
                // failure, a request error event is reported, including the consent status.
                this.consentInformation.requestConsentInfoUpdate(a, params, () -> ConsentManager.this.showConsentForm(a, index), (error) -> {
                    String.format("%s: %s", error.getErrorCode(), error.getMessage());
                    EventBuilder eventBuilder = new EventBuilder();
                    eventBuilder.putInt("s_ump_index", index);
                    eventBuilder.putBoolean("s_can_request_ad", ConsentManager.this.consentInformation.canRequestAds());
                    eventBuilder.putObject("s_request_status", ConsentManager.this.consentInformation.getPrivacyOptionsRequirementStatus());
                    eventBuilder.putInt("s_consent_status", ConsentManager.this.consentInformation.getConsentStatus());
                    eventBuilder.putString("s_error_type", "request");
                    eventBuilder.putInt("s_error_code", error.getErrorCode());
                    eventBuilder.putString("s_error_msg", error.getMessage());
                    JSONObject jSONObject = eventBuilder.build();
                    GlDataManager.thinking.eventTracking("s_google_ump", jSONObject);
                });
                // Sent right after the asynchronous update request is issued, so it reflects the
                // status as it stood before the update finished.
                EventBuilder eventBuilder = new EventBuilder();
                eventBuilder.putInt("s_ump_index", index);
                eventBuilder.putBoolean("s_can_request_ad", this.consentInformation.canRequestAds());
                eventBuilder.putObject("s_request_status", this.consentInformation.getPrivacyOptionsRequirementStatus());
                JSONObject jSONObject = eventBuilder.build();
                GlDataManager.thinking.eventTracking("s_google_ump", jSONObject);
            }else {
                this.startAppsFlyer(a);
            }
        } catch (Exception ex) {
            // Any exception in this block is reported with type "exception" and its message.
            // AppsFlyer is not started on this path.
            EventBuilder eventBuilder = new EventBuilder();
            eventBuilder.putInt("s_ump_index", index);
            eventBuilder.putString("s_error_msg", ex.getMessage());
            eventBuilder.putString("s_error_type", "exception");
            JSONObject jSONObject = eventBuilder.build();
            GlDataManager.thinking.eventTracking("s_google_ump", jSONObject);
        }

    }

    private void showConsentForm(final Activity a, int index) {
        // UMP loads and shows the form only when required, and calls this callback in either case.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(a, (FormError formError) -> {
            consentRequired = this.consentInformation.canRequestAds();
            canRequestAds = this.consentInformation.canRequestAds();
            // The start decision is made before the show result event is built.
            ConsentManager.this.startAppsFlyerByConsent(a);
            if (formError != null) {
                String.format("%s: %s", formError.getErrorCode(), formError.getMessage());
                EventBuilder eventBuilder = new EventBuilder();
                eventBuilder.putInt("s_ump_index", index);
                eventBuilder.putBoolean("s_can_request_ad", ConsentManager.this.consentInformation.canRequestAds());
                eventBuilder.putObject("s_request_status", ConsentManager.this.consentInformation.getPrivacyOptionsRequirementStatus());
                eventBuilder.putInt("s_consent_status", ConsentManager.this.consentInformation.getConsentStatus());
                eventBuilder.putInt("s_error_code", formError.getErrorCode());
                eventBuilder.putString("s_error_msg", formError.getMessage());
                eventBuilder.putString("s_error_type", "show");
                JSONObject jSONObject = eventBuilder.build();
                GlDataManager.thinking.eventTracking("s_google_ump", jSONObject);
            }else{
                EventBuilder eventBuilder = new EventBuilder();
                eventBuilder.putInt("s_ump_index", index);
                eventBuilder.putBoolean("s_can_request_ad", ConsentManager.this.consentInformation.canRequestAds());
                eventBuilder.putObject("s_request_status", ConsentManager.this.consentInformation.getPrivacyOptionsRequirementStatus());
                eventBuilder.putInt("s_consent_status", ConsentManager.this.consentInformation.getConsentStatus());
                eventBuilder.putString("s_error", "null");
                eventBuilder.putString("s_error_type", "show");
                JSONObject jSONObject = eventBuilder.build();
                GlDataManager.thinking.eventTracking("s_google_ump", jSONObject);
            }
        });
    }

    /**
     * Before any form callback, the defaults make this a no-op. After the callback, both flags
     * hold the same value, so the first branch runs when ads can be requested and the second when
     * they cannot.
     */
    public void startAppsFlyerByConsent(final Activity a) {
        if (consentRequired) {
            this.startAfIfAllowed(a);
        } else {
            this.startAppsFlyer(a);
        }
    }

    private void startAfIfAllowed(Activity a) {
        if (canRequestAds) {
            this.startAppsFlyer(a);
        }

    }

    /**
     * Starts without checking afStarted, so repeated calls call start again.
     */
    public void startAppsFlyer(Activity a) {
        AppsFlyerLib.getInstance().start(a);
        afStarted.set(true);
    }

    // Starts AppsFlyer after 15 s unless it has already been started
    public static void startAppsFlyerDelayed(final Activity context) {
        // afStarted is checked only when scheduling; the scheduled task does not check it again
        // before starting.
        if (!afStarted.get()) {
            AdTaskScheduler.getInstance().schedule(() -> ConsentManager.AFTimerTask(context), 15000L, TimeUnit.MILLISECONDS);
        }
    }

    private static void AFTimerTask(final Activity context) {
        try {
            // A null activity is skipped, and any exception from start is ignored.
            if (context != null) {
                AppsFlyerLib.getInstance().start(context);
                afStarted.set(true);
            }
        } catch (Exception e) {
        }
    }

    private ConsentManager() {

    }

    private abstract static class ConsentManagerHolder {
        private static final ConsentManager INSTANCE = new ConsentManager();

        static ConsentManager getInstance() {
            return INSTANCE;
        }
    }
}
