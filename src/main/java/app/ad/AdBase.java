/*
 * Base for the ad formats. It keeps the host activity and, on each revenue report, records session
 * ecpm data through AdSessionStore under the subclass's getAdType(). Subclasses call
 * super.onAdRevenue first and then add their own bookkeeping.
 */
package app.ad;

import android.app.Activity;

import ad.session.AdSessionStore;
import app.adstore.ProviderRegistry;
import app.adstore.StringUtil;
import app.report.AdStats;
import app.unit.AdUnit;

public abstract class AdBase {
    protected Activity activity;
    protected int keyWordsType;
    protected AdUnit[] aeCorridors;
    private double maxEcpm;
    protected String ecpmAndCount = "0:0";

    public AdBase(Activity activity) {
        this.activity = activity;
    }


    public void onAdRevenue(final AdStats adStats) {
        if (adStats == null) return;


        if (ProviderRegistry.enabled) {
            new StringBuilder().append("adRevenue ----adConfig.adUnitId：").append(adStats.requestId).append(" adType:").append(adStats.adType.name()).append(" keyWordsType:").append(keyWordsType).append("  \naeCorridor：").append((Object) null).append("  aeCorridors：").append(aeCorridors);
        }

        // Only keyWordsType 1 and 2 persist anything here; any other value, including the default
        // 0, skips both branches.
        if (keyWordsType == 1) {
            ecpmAndCount = AdSessionStore.incrementSessionCount(ecpmAndCount, adStats.ecpm);
            AdSessionStore.saveSessionCount(ecpmAndCount, getAdType());
        } else if (keyWordsType == 2) {
            // maxEcpm starts at 0.0 for each instance, so reports of 0.5 then 0.3 save only 0.5,
            // and an ecpm of zero or below is never saved.
            if (adStats.ecpm > maxEcpm) {
                maxEcpm = adStats.ecpm;
                AdSessionStore.saveEcpmMax(maxEcpm, getAdType());
            }
        }

        if (StringUtil.isValid(adStats.requestId)) {
            if (aeCorridors != null && aeCorridors.length > 0) {
                new RevenueListener(this);
                // With corridor units set, this path ends in a NullPointerException.
                throw null;
            }
        }
    }

    protected abstract AdStats.AdFormat2 getAdType();
}
