/*
 * Adapts an ironSource ad object to AdEvents. Creative, placement and JSON type come from a
 * metadata extractor, and unit, mediator and network details come from MediatorExtraData. The ad
 * object is held only through a weak reference, and each getter backed by the extractor returns
 * null when none was given.
 */
package p.haeg.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.List;

public class IronSourceAdWrapper extends AdWrapperBase implements AdEvents {

    public final AdMetaDataExtractor<Object> adLoader;
    public final boolean isBiddingAd;
    public final MediatorExtraData adInfo;

    public IronSourceAdWrapper(Object adObject, @Nullable List<String> supportedSdks, MediatorExtraData adInfo, AdMetaDataExtractor<Object> adLoader, @Nullable EventBus eventBus, boolean isBiddingAd) {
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
        // Available only when mediated by ironSource or LevelPlay, or when the ad came from
        // bidding.
        return getMediatorSdk() == AdSdk.IRONSOURCE || getMediatorSdk() == AdSdk.LEVELPLAY || isBiddingAd;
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
        return adLoader != null ? adLoader.getJsonType() : null;
    }

    @NonNull
    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getMediatorSdk();
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        // The reported SDK is always IRONSOURCE, whatever the mediator.
        return AdSdk.IRONSOURCE;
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
        // The argument is ignored; the stored weak reference is what gets parsed, and only when
        // both it and the extractor exist.
        if (getAdObjectRef() != null && this.adLoader != null) {
            this.adLoader.parseAdView(new WeakReference<>(getAdObjectRef()));
        }
    }

    @Nullable
    @Override
    public String getNetworkName(@Nullable Object ad) {
        return adInfo.getAdNetworkName();
    }

    @Override
    public void release() {
        if (this.adLoader!=null) {
            adLoader.release();
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the extractor is reset and the extra data cleared; release
        // does less, freeing only the extractor.
        super.destroy();
        if (adLoader != null) {
            adLoader.reset();
        }
        adInfo.clear();
    }
}
