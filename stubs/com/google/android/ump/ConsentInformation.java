// Stand-in for Google's User Messaging Platform (an AAR): the device's consent state. The request
// answers on the main looper. Settings (system properties): ump.required=true makes consent
// required until the form is shown; ump.requestError=<message> makes the request fail.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private int consentStatus = ConsentStatus.UNKNOWN;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String error = System.getProperty("ump.requestError");
            if (error != null) {
                onFailure.onConsentInfoUpdateFailure(new FormError(1, error));
                return;
            }
            if (consentStatus != ConsentStatus.OBTAINED) {
                consentStatus = Boolean.getBoolean("ump.required") ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
            }
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return consentStatus == ConsentStatus.UNKNOWN ? PrivacyOptionsRequirementStatus.UNKNOWN
                : consentStatus == ConsentStatus.NOT_REQUIRED ? PrivacyOptionsRequirementStatus.NOT_REQUIRED
                : PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /** The form, when required, is taken as answered: consent is obtained. */
    void showForm() {
        if (consentStatus == ConsentStatus.REQUIRED) {
            consentStatus = ConsentStatus.OBTAINED;
        }
    }
}
