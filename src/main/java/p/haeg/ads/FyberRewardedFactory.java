package p.haeg.ads;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class FyberRewardedFactory {

    public final FyberRewardedHandler rewardedHandler = (FyberRewardedHandler) ConfigManager.getInstance().getConfig(AdSdk.FYBER, AdFormat.REWARDED);

    @NonNull
    public CachedAdWrapper create(@NonNull AdNetworkParams adNetworkParams){

        FyberRewardedController rewardedAdSpot = new FyberRewardedController(
                (FyberSdkAdapter) ConfigManager.getInstance().getConfig(AdSdk.FYBER, AdFormat.REWARDED),
                adNetworkParams.getRewardedConfig().getSdk(),
                AdFormat.REWARDED,
                adNetworkParams.getRewardedConfig().getAdUnitKey(getSpotKey(adNetworkParams.getRewardedConfig().getSdk())),
                new FyberRewardedConfig(
                        ReflectionKey.FYBER_REWARDED_OBJECT_INNER_ACTIVE_AD_SPOT_MANAGER,
                        ReflectionKey.FYBER_REWARDED_CID,
                        ReflectionKey.FYBER_REWARDED_OBJECT_INNER_ACTIVE_FULL_SCREEN_UNIT_CONTROLLER,
                        ReflectionKey.FYBER_REWARDED_FULL_SCREEN_UNIT_CONTROLLER,
                        ReflectionKey.FYBER_REWARDED_INNER_ACTIVE_AD_SPOT,
                        ReflectionKey.FYBER_REWARDED_VAST_TAG,
                        ReflectionKey.FYBER_REWARDED_VAST_ESCAPED_TAG,
                        ReflectionKey.FYBER_REWARDED_HTML_VIEW_TAG,
                        ReflectionKey.FYBER_REWARDED_TNS_RESPONSE));

        rewardedAdSpot.setView(new WeakReference<Object>(adNetworkParams.getAdObject()));
        // The spot is attached before either wrapper is built from these same params.
        adNetworkParams.setAdSpot(rewardedAdSpot);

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
