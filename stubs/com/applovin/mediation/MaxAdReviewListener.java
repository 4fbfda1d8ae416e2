// Stand-in for AppLovin MAX's ad review listener (an AAR).
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
