/*
 * Removes a cached entry from a mediation adapter's internal state through reflection, choosing
 * the path by the AdSdk given at construction. clean sends ADMOB and GAM to cleanAdmob and MAX and
 * APPLOVIN to cleanMax; any other SDK does nothing. Both paths first check that the adapter class
 * is on the classpath and obtain an adapter instance from ObjectFactory, returning quietly when
 * either step fails.
 */
package p.haeg.ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.mibefen.sdk.engine.AdSdk;
import com.applovin.mediation.ApplovinAdapter;
import com.applovin.mediation.adapters.AppLovinMediationAdapter;

import java.util.Map;

public class AdNetworkCleaner {

    public final AdSdk adSdk;

    public AdNetworkCleaner(@NonNull AdSdk adSdk) {
        this.adSdk = adSdk;
    }

    public void clean(@NonNull RefStringConfigAdNetworksDetails details, @NonNull MediatorExtraData adParams) {
        switch (adSdk) {
            case ADMOB, GAM -> cleanAdmob(details, adParams);
            case MAX, APPLOVIN -> cleanMax(details, adParams);
        }
    }

    public final void cleanAdmob(@NonNull RefStringConfigAdNetworksDetails details, @NonNull MediatorExtraData adParams) {
        // Returns before the imported adapter type is touched when its class isn't on the
        // classpath.
        if (!ClassUtils.isClassAvailable("com.applovin.mediation.ApplovinAdapter")) return;
        var zone = adParams.getExtra("zone_id");
        // Without a zone id there is no key to remove, so the adapter isn't created.
        if (TextUtils.isEmpty(zone)) return;

        ApplovinAdapter adapter = ObjectFactory.create(AdObjectType.APPLOVIN_INTERSTITIAL_ADAPTER, ApplovinAdapter.class, adParams.getAdObject(), (int) details.getMd());
        if (adapter == null) return;
        // Drops the adapter's cached entry for this zone
        var map = (Map)ReflectionUtils.getField(adapter, details.getKey(), Map.class);
        // The field named by details.getKey() may be missing, giving null; a failed removal is
        // logged rather than thrown.
        if (map != null) {
            try {
                map.remove(zone);
            } catch (Exception e) {
                Logger2.logError(e);
            }
        }
    }

    public final void cleanMax(@NonNull RefStringConfigAdNetworksDetails details, @NonNull MediatorExtraData adParams) {
        if (!ClassUtils.isClassAvailable("com.applovin.mediation.adapters.AppLovinMediationAdapter")) return;
        AppLovinMediationAdapter adapter = ObjectFactory.create(AdObjectType.APPLOVIN_INTERSTITIAL_ADAPTER_MAX, AppLovinMediationAdapter.class, adParams.getAdObject(), (int) details.getMd());
        if (adapter == null) return;
        ReflectionUtils.getField(adapter, "loadedInterstitialAd");
    }
}
