// Stand-in for the AppLovin SDK configuration (an AAR) that init hands back. The country and the
// consent geography come from system properties max.country (default "US") and max.geography
// (UNKNOWN, GDPR or OTHER; default OTHER).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography {
        UNKNOWN, GDPR, OTHER
    }

    public String getCountryCode() {
        return System.getProperty("max.country", "US");
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return ConsentFlowUserGeography.valueOf(System.getProperty("max.geography", "OTHER"));
    }
}
