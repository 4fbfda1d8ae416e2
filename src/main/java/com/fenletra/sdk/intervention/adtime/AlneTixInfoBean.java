package com.fenletra.sdk.intervention.adtime;

/**
 * Extra facts that the app attaches to the ad on show (AdTimeManager keeps one per ad).
 */
public class AlneTixInfoBean {
}
