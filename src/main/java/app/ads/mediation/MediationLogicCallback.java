/*
 * Callback for one of two paths: MAX with unit ids, or Admob.
 */
package app.ads.mediation;

public interface MediationLogicCallback {
    void onMaxLogic(String interstitialUnitId, String rewardedUnitId, String bannerUnitId, String abTestId);

    void onAdmobLogic();
}
