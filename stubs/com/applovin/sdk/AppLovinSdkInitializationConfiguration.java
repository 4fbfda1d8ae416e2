// Stand-in for the AppLovin SDK init configuration and its builder (an AAR).
package com.applovin.sdk;

import com.applovin.mediation.MaxSegmentCollection;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdkInitializationConfiguration {
    private final String sdkKey;
    private final String mediationProvider;
    private final MaxSegmentCollection segmentCollection;
    private final List<String> adUnitIds;

    private AppLovinSdkInitializationConfiguration(Builder builder) {
        this.sdkKey = builder.sdkKey;
        this.mediationProvider = builder.mediationProvider;
        this.segmentCollection = builder.segmentCollection;
        this.adUnitIds = builder.adUnitIds;
    }

    public static Builder builder(String sdkKey) {
        return new Builder(sdkKey);
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public MaxSegmentCollection getSegmentCollection() {
        return segmentCollection;
    }

    public List<String> getAdUnitIds() {
        return adUnitIds;
    }

    public static class Builder {
        private final String sdkKey;
        private String mediationProvider;
        private MaxSegmentCollection segmentCollection = MaxSegmentCollection.builder().build();
        private List<String> adUnitIds = new ArrayList<>();
        private boolean exceptionHandlerEnabled;

        private Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            this.mediationProvider = mediationProvider;
            return this;
        }

        public Builder setSegmentCollection(MaxSegmentCollection segmentCollection) {
            this.segmentCollection = segmentCollection;
            return this;
        }

        public Builder setExceptionHandlerEnabled(boolean exceptionHandlerEnabled) {
            this.exceptionHandlerEnabled = exceptionHandlerEnabled;
            return this;
        }

        public Builder setAdUnitIds(List<String> adUnitIds) {
            this.adUnitIds = adUnitIds;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
