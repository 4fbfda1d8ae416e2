/*
 * Adapts a Unity ad object to the wrapper base. Creative, placement and creative type come from a
 * metadata extractor, and unit, mediator and network details come from MediatorExtraData. The ad
 * object is held through a weak reference. The network name falls back to the extractor's DSP id
 * when the extra data has none.
 */
package p.haeg.ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.List;

public class UnityAdWrapper extends AdWrapperBase {

    public final AdMetaDataExtractor<Object> adLoader;
    public final boolean isBiddingAd;
    public final MediatorExtraData adInfo;

    public UnityAdWrapper(Object adObject, @Nullable List<String> supportedSdks, MediatorExtraData adInfo, AdMetaDataExtractor<Object> adLoader, @Nullable EventBus eventBus, boolean isBiddingAd) {
        super(supportedSdks, eventBus);
        setAdObjectRef(new WeakReference<>(adObject));
        this.adInfo = adInfo;
        this.adLoader = adLoader;
        this.isBiddingAd = isBiddingAd;
    }

    @NonNull
    @Override
    public AdFormatConfig getAdSize() {
        // Size always comes from the interstitial format config.
        return adInfo.getFormatConfig(AdFormat.INTERSTITIAL);
    }

    @Override
    public boolean isAdAvailable() {
        // Available only when the mediator is ironSource or LevelPlay, or when the ad came from
        // bidding.
        return getMediatorSdk() == AdSdk.IRONSOURCE || getMediatorSdk() == AdSdk.LEVELPLAY || isBiddingAd;
    }

    @NonNull
    @Override
    public CreativeType getCreativeType() {
        // Without an extractor the base class's creative type is used.
        return adLoader != null ? adLoader.getCreativeType() : super.getCreativeType();
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    @Nullable
    @Override
    public String getPlacementId() {
        return adLoader != null ? adLoader.getPlacementId() : null;
    }

    @Nullable
    @Override
    public AdMetaData<?> getMetaDataExtractor() {
        return adLoader;
    }

    @Nullable
    @Override
    public AdJsonType getAdJsonType() {
        AdJsonType nativeAdType = adLoader != null ? adLoader.getJsonType() : null;
        // Always reports the interstitial JSON type, whatever the extractor holds.
        return AdJsonType.INTERSTITIAL_AD_JSON;
    }

    @NonNull
    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getMediatorSdk();
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        // The reported SDK is always UNITY, whatever the mediator.
        return AdSdk.UNITY;
    }

    @Nullable
    @Override
    public String getCreativeId() {
        return adLoader != null ? adLoader.getCreativeId() : null;
    }

    @Nullable
    public String getAuctionId() {
        return null;
    }

    @Nullable
    public String getCustomData() {
        return null;
    }

    @Nullable
    public String getInstanceId() {
        return adInfo.getInstanceId();
    }

    @Override
    public void onAdLoaded(@Nullable Object adObject) {
        // The ad passed in is parsed, not the stored reference, and nothing happens without an
        // extractor.
        if (this.adLoader != null) {
            this.adLoader.parseAdView(new WeakReference<>(adObject));
        }
    }

    @NonNull
    @Override
    public String getNetworkName(@Nullable Object ad) {
        // Falls back in order: the extra data's network name if non-empty, else the DSP id after
        // parsing the given ad, else an empty string.
        String network = adInfo.getAdNetworkName();
        if (!TextUtils.isEmpty(network)) {
            return network;
        }
        if (adLoader != null) {
            adLoader.parseAdView(new WeakReference<>(ad));
            return adLoader.getDspId();
        }
        return "";
    }

    @Override
    public void release() {
        if (adLoader != null) {
            adLoader.release();
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the extractor is reset and the extra data cleared; release
        // only frees the extractor.
        super.destroy();
        if (adLoader != null) {
            adLoader.reset();
        }
        adInfo.clear();
    }
}
