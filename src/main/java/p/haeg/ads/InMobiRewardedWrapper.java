/*
 * Adapts a rewarded ad for metadata reporting, reporting its SDK as INMOBI and taking unit id,
 * mediator, instance id and rewarded format size from MediatorExtraData. The constructor builds
 * its own metadata extractor from the rewarded network config, the mediator SDK and the
 * INMOBI_REWARDED_JSON object type. onAdLoaded hands each loaded ad to that extractor, which then
 * supplies spot id, placement id and the fallback network name. destroy runs base cleanup,
 * releases the extractor and clears the extra data.
 */
package p.haeg.ads;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.List;

public class InMobiRewardedWrapper extends AdWrapperBase {

    public final MediatorExtraData adInfo;
    public final InMobiRewardedMetaData adWrapper;

    public InMobiRewardedWrapper(Object adObject, @Nullable List<String> additionalMeta,
                                 MediatorExtraData adInfo, RewardedAdNetworkConfig rewardedAdNetworkConfig, @Nullable EventBus eventDispatcher) {
        super(additionalMeta, eventDispatcher);
        setAdObjectRef(new WeakReference<Object>(adObject));
        this.adInfo = adInfo;
        // The extractor needs adInfo's mediator SDK, so adInfo must be non-null at construction.
        adWrapper = new InMobiRewardedMetaData(rewardedAdNetworkConfig, adInfo.getMediatorSdk(), AdFormat.REWARDED, AdObjectType.INMOBI_REWARDED_JSON);
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.INMOBI;
    }

    @Nullable
    @Override
    public ViewGroup getAdContainer() {
        // Only a ViewGroup ad object in the extras counts as a container; anything else gives
        // null.
        return (adInfo.getAdObject() instanceof ViewGroup) ? (ViewGroup) adInfo.getAdObject() : null;
    }

    @Override
    public void stop() {
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    @Nullable
    @Override
    public AdMetaData<?> getMetaDataExtractor() {
        return adWrapper;
    }

    @Nullable
    public String getSpotId() {
        return adWrapper.getSpotId();
    }


    @Nullable
    @Override
    public String getPlacementId() {
        return adWrapper.getPlacementId();
    }

    @Nullable
    public String getAdType() {
        return null;
    }


    @Nullable
    public String getAdInfoString() {
        return adInfo.getInstanceId();
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        // Parses the loaded ad itself, not the object given at construction.
        adWrapper.parseAdView(new WeakReference<Object>(ad));
    }

    @NonNull
    @Override
    public AdFormatConfig getAdSize() {
        return adInfo.getFormatConfig(AdFormat.REWARDED);
    }

    @NonNull
    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getMediatorSdk();
    }

    @Nullable
    @Override
    public String getNetworkName(@Nullable Object ad) {
        // A null or empty recorded name falls back to the extractor's DSP id.
        return !TextUtils.isEmpty(adInfo.getAdNetworkName()) ? adInfo.getAdNetworkName() : adWrapper.getDspId();
    }

    @Override
    public void destroy() {
        super.destroy();
        adWrapper.release();
        adInfo.clear();
    }

}
