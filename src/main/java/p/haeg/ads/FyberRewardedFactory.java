/*
 * Builds the cached ad wrapper for a FYBER rewarded ad, choosing between two wrapper types by what
 * a metadata controller finds. create makes the controller from the registered rewarded config,
 * the mediator SDK, the spot id read from the extras and a set of object types, points it weakly
 * at the ad object, stores it on the params as their metadata extractor, and then checks isActive
 * to pick the wrapper.
 */
package p.haeg.ads;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class FyberRewardedFactory {

    public final FyberRewardedConfig rewardedHandler = (FyberRewardedConfig) ConfigManager.getInstance().getConfig(AdSdk.FYBER, AdFormat.REWARDED);

    @NonNull
    public CachedAdWrapper create(@NonNull AdNetworkParams adNetworkParams){

        // The spot id key depends on the mediator: getSpotKey gives "placement_id" under MAX and
        // "spotId" under every other SDK, so a MAX ad reads the extra "placement_id".
        FyberRewardedController rewardedAdSpot = new FyberRewardedController(
                (FyberRewardedConfig) ConfigManager.getInstance().getConfig(AdSdk.FYBER, AdFormat.REWARDED),
                adNetworkParams.getMediatorExtraData().getMediatorSdk(),
                AdFormat.REWARDED,
                adNetworkParams.getMediatorExtraData().getExtra(getSpotKey(adNetworkParams.getMediatorExtraData().getMediatorSdk())),
                new FyberRewardedConfig(
                        AdObjectType.FYBER_REWARDED_OBJECT_INNER_ACTIVE_AD_SPOT_MANAGER,
                        AdObjectType.FYBER_REWARDED_CID,
                        AdObjectType.FYBER_REWARDED_OBJECT_INNER_ACTIVE_FULL_SCREEN_UNIT_CONTROLLER,
                        AdObjectType.FYBER_REWARDED_FULL_SCREEN_UNIT_CONTROLLER,
                        AdObjectType.FYBER_REWARDED_INNER_ACTIVE_AD_SPOT,
                        AdObjectType.FYBER_REWARDED_VAST_TAG,
                        AdObjectType.FYBER_REWARDED_VAST_ESCAPED_TAG,
                        AdObjectType.FYBER_REWARDED_HTML_VIEW_TAG,
                        AdObjectType.FYBER_REWARDED_TNS_RESPONSE));

        rewardedAdSpot.setView(new WeakReference<Object>(adNetworkParams.getAdObject()));
        // The extractor is set on the params before they are passed to either wrapper.
        adNetworkParams.setMetaDataExtractor(rewardedAdSpot);

        // An active controller yields FyberRewardedActiveAd; any other result yields
        // FyberRewardedAd.
        if(rewardedAdSpot.isActive()){
            return new FyberRewardedActiveAd(adNetworkParams);
        } else {
            return new FyberRewardedAd(adNetworkParams);
        }

    }

    public final String getSpotKey(AdSdk adSdk) {
        return switch (adSdk) {
            case MAX -> "placement_id";
            default -> "spotId";
        };
    }
}
