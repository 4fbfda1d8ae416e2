// Stand-in for the AppLovin SDK init configuration and its builder (an AAR). Of what the project
// sets, only the segments are kept: the stand-in SDK hands them back; the rest needs no effect.
package com.applovin.sdk;

import com.applovin.mediation.MaxSegmentCollection;

import java.util.List;

public class AppLovinSdkInitializationConfiguration {
    private final MaxSegmentCollection segmentCollection;

    private AppLovinSdkInitializationConfiguration(MaxSegmentCollection segmentCollection) {
        this.segmentCollection = segmentCollection;
    }

    public static Builder builder(String sdkKey) {
        return new Builder();
    }

    public MaxSegmentCollection getSegmentCollection() {
        return segmentCollection;
    }

    public static class Builder {
        private MaxSegmentCollection segmentCollection = MaxSegmentCollection.builder().build();

        public Builder setMediationProvider(String mediationProvider) {
            return this;
        }

        public Builder setSegmentCollection(MaxSegmentCollection segmentCollection) {
            this.segmentCollection = segmentCollection;
            return this;
        }

        public Builder setExceptionHandlerEnabled(boolean exceptionHandlerEnabled) {
            return this;
        }

        public Builder setAdUnitIds(List<String> adUnitIds) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(segmentCollection);
        }
    }
}
