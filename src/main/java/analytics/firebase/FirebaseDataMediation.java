/*
 * Bridges the data-reporting mediation layer to Firebase Analytics. A lazily created singleton
 * initializes Firebase, grants all four consent types, and then forwards events and default event
 * parameters. Until initSDK has run, analytics is null and every other method does nothing.
 * Default parameters are mirrored in defaultParams, so a single key can be removed by clearing
 * Firebase's set and sending the rest again.
 */
package analytics.firebase;

import android.content.Context;
import android.os.Bundle;

import app.adstore.BundleConverter;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dortara.datareport.core.api.LizDataInitConfig;
import com.dortara.datareport.core.mediation.ADataFuncMediation;

import java.util.EnumMap;
import java.util.Map;

public class FirebaseDataMediation extends ADataFuncMediation {

    private FirebaseAnalytics analytics;
    /**
     * Local copy of every default parameter sent to Firebase; null means none have been set since
     * creation or since the last clear.
     */
    private Bundle defaultParams = null;

    /**
     * Holder idiom: the instance is built on the first getInstance call, under the JVM's
     * class-initialization locking.
     */
    private static class FirebaseDataMediationHolder {
        private static FirebaseDataMediation instance = new FirebaseDataMediation();
    }

    public static FirebaseDataMediation getInstance() {
        return FirebaseDataMediationHolder.instance;
    }

    private FirebaseDataMediation() {}

    public void updateConsent(boolean gdpr_enabled) {
        if (analytics != null) {
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            // One status is applied to all four consent types below, so consent is all or nothing.
            FirebaseAnalytics.ConsentStatus status = gdpr_enabled ?
                    FirebaseAnalytics.ConsentStatus.GRANTED :
                    FirebaseAnalytics.ConsentStatus.DENIED;
            // ANALYTICS_STORAGE: Sets consent for Google Analytics storage
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, status);
            // AD_STORAGE: Sets consent for Google Ad storage
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, status);
            // AD_USER_DATA: Sets consent for sending user data
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, status);
            // AD_PERSONALIZATION: Sets consent for ad personalization
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, status);

            analytics.setConsent(consentSettings);
        }
    }

    @Override
    public void initSDK(Context context, LizDataInitConfig initCallback) {
        // FirebaseApp is initialized before FirebaseAnalytics.getInstance is called, and consent
        // is set right after, granting everything.
        FirebaseApp.initializeApp(context);
        analytics = FirebaseAnalytics.getInstance(context);
        updateConsent(true);
    }

    @Override
    public String getPlatformName() {
        return "FireBase";
    }

    @Override
    public String getPlatformVersion() {
        return "FireBaseVersion";
    }

    @Override
    public void eventTracking(String eventName, Object params) {
        if (analytics != null) {
            if (params == null) {
                analytics.logEvent(eventName, new Bundle());
            } else {
                // params must be a Bundle; any other type throws ClassCastException here.
                analytics.logEvent(eventName, (Bundle) params);
            }
        }
    }

    @Override
    public void setSuperProperties(Object params) {
        if (analytics != null) {
            Bundle bundle = (Bundle )params;
            if (bundle != null){
                analytics.setDefaultEventParameters(bundle);
                // Merges into the mirror, so later calls add or overwrite keys instead of
                // replacing the whole set.
                if (defaultParams == null) defaultParams = new Bundle();
                defaultParams.putAll(bundle);
            }
        }
    }

    @Override
    public void setSuperPropertiesByMap(Map params) {
        if (analytics != null) {
            // Works like setSuperProperties but takes a Map converted by BundleConverter; a null
            // result is skipped.
            Bundle bundle = BundleConverter.toBundle(params);
            if (bundle != null){
                analytics.setDefaultEventParameters(bundle);
                if (defaultParams == null) defaultParams = new Bundle();
                defaultParams.putAll(bundle);
            }
        }
    }

    @Override
    public void clearSuperProperties() {
        if (analytics != null) {
            analytics.setDefaultEventParameters(null);
            defaultParams = null;
        }
    }

    @Override
    public void unsetSuperProperty(String key) {
        if (analytics != null && defaultParams != null) {
            if (defaultParams.containsKey(key)) {
                defaultParams.remove(key);
                // Clears all defaults on Firebase, then sends the mirror again without the removed
                // key; the putAll of the mirror into itself inside setSuperProperties changes
                // nothing.
                analytics.setDefaultEventParameters(null);
                setSuperProperties(defaultParams);
            }
        }
    }
}
