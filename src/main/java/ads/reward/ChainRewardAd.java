/*
 * Loads rewarded ads by requesting the main unit first and then starting the reward and
 * interstitial tiers from its callback. It shows ads through AdManager and passes each show
 * callback on to the caller. The byte type picks which failure check stops the tier loads:
 * isAdLoadingError for 2, isLoadRejected for 1. A successful show marks the three shared rewarded
 * units dirty before the caller hears of it. A successful main load stores its ecpm, times 1000,
 * in CorridorEcpmHelper.defaultLashEcpm.
 */
package ads.reward;

import android.app.Activity;

import app.reward.LeadRewardedUnit;
import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;
import app.reward.MainRewardedUnit;
import app.reward.BackupRewardedUnit;
import app.report.AdStats;
import ads.RewardTask;
import ads.floor.CorridorEcpmHelper;
import ads.floor.ExtraConfigParser;
import ad.mediation.AdManager;

public class ChainRewardAd extends RewardTask {
    /**
     * Picks the failure check in execute: 2 uses isAdLoadingError and 1 uses isLoadRejected. Any
     * other value matches no failure, so every main failure goes on to the tier loads.
     */
    private final byte type;

    public ChainRewardAd(byte type) {
        this.type = type;
    }

    @Override
    public void loadAd(Activity activity, String s, String s1, RewardAdListener adListener) {
        // The wrapper sends each callback on only when the caller's listener is non-null, so a
        // null listener silences them all.
        AdManager.RewardAdManager.show(s, activity, new RewardAdListener() {
            @Override
            public void onRewardAdShowSuccess(AdStats element) {
                // The three units are marked dirty before the caller's callback runs, so anything
                // the caller checks from that callback sees them already marked.
                LeadRewardedUnit.getShared().markDirty();
                MainRewardedUnit.getShared().markDirty();
                BackupRewardedUnit.getShared().markDirty();
                if (adListener != null) {
                    adListener.onRewardAdShowSuccess(element);
                }
            }

            @Override
            public void onRewardAdShowError(AdStats ele, String s) {
                if (adListener != null) {
                    adListener.onRewardAdShowError(ele, s);
                }
            }

            @Override
            public void onRewardAdClicked(AdStats ele) {
                if (adListener != null) {
                    adListener.onRewardAdClicked(ele);
                }

            }

            @Override
            public void onRewardAdClosed(AdStats ele, Boolean bSuccess) {
                if (adListener != null) {
                    adListener.onRewardAdClosed(ele, bSuccess);
                }
            }
        });
    }

    @Override
    protected void execute(Activity activity, RewardLoadListener listener) {
        // The tier loads wait for the main result: they start only from inside these callbacks,
        // never alongside loadMain.
        AdManager.RewardAdManager.loadMain(activity, new RewardLoadListener() {
            @Override
            public void onRewardLoadFile(String f, String r) {
                // When the type's check matches the reason, neither tier loads and the main failure
                // is passed to the listener. Otherwise the main failure is not passed on.
                if ((type == 2 && ExtraConfigParser.isAdLoadingError(r))
                        || (type == 1 && ExtraConfigParser.isLoadRejected(r))) {
                    if (listener != null) {
                        listener.onRewardLoadFile(f, r);
                    }
                    return;
                }
                // Both tiers report straight to the caller's listener, so each tier's own success
                // or failure reaches it.
                AdManager.RewardAdManager.loadRewardTier(activity, listener);
                AdManager.RewardAdManager.loadInterstitialTier(activity, listener);
            }

            @Override
            public void onRewardLoadSuccess(AdStats element) {
                if (element != null && element.ecpm > 0) {
                    // Example: an ecpm of 2 stores 2000. A null element or an ecpm of 0 or less
                    // leaves the earlier value in place.
                    CorridorEcpmHelper.defaultLashEcpm = (element.ecpm * 1000);
                }
                // On success the tiers still load, and the caller is told of the main result only
                // after they have started.
                AdManager.RewardAdManager.loadRewardTier(activity, listener);
                AdManager.RewardAdManager.loadInterstitialTier(activity, listener);
                if (listener != null) {
                    listener.onRewardLoadSuccess(element);
                }
            }
        });
    }
}
