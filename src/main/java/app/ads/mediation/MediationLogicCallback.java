package app.ads.mediation;

/**
 * Two outcomes: Max with unit ids and a test id, or AdMob.
 */
public interface MediationLogicCallback {
    void onMaxLogic(String bannerUnitId, String interstitialUnitId, String rewardedUnitId, String abTestId);

    void onAdmobLogic();
}
