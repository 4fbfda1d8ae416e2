/*
 * Adapts a full-screen ad for metadata reporting, reporting its SDK as CHARTBOOST and taking unit
 * id, mediator, instance id and interstitial format size from MediatorExtraData. The extractor
 * parses the activity that shows the ad, either the one passed to onAdLoaded or the current
 * foreground activity, and then supplies markup, placement, creative type and spot id. adInfo and
 * the extractor are final and used directly, except in getCreativeType, which falls back to
 * UNKNOWN; destroy releases them without dropping the references.
 */
package p.haeg.ads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChartboostAdWrapper extends AdWrapperBase {
    public final MediatorExtraData adInfo;
    public final AdMetaDataExtractor<Object> adWrapper;
    public final AdJsonType adResult;

    public ChartboostAdWrapper(Object adObject, @Nullable List<String> additionalMeta, MediatorExtraData adInfo, @Nullable AdJsonType adResult, AdMetaDataExtractor<Object> adWrapper, @Nullable EventBus eventDispatcher) {
        super(additionalMeta, eventDispatcher);
        setAdObjectRef(new WeakReference<Object>(adObject));
        this.adInfo = adInfo;
        this.adResult = adResult;
        this.adWrapper = adWrapper;
    }

    @NonNull
    @Override
    public String getNetworkName(@Nullable Object ad) {
        String adString = adInfo.getAdNetworkName();
        // A null or empty recorded name falls back to the extractor's DSP id.
        if(adString == null || adString.isEmpty()) {
            adString = adWrapper.getDspId();
        }
        return adString;
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.CHARTBOOST;
    }

    @Override
    public void stop() {
        // Stopping resets the extractor's parsed state rather than the ad.
        adWrapper.reset();
    }

    @NonNull
    @Override
    public CreativeType getCreativeType() {
        return adWrapper != null ? adWrapper.getCreativeType() : CreativeType.UNKNOWN;
    }


    @NonNull
    @Override
    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    @Nullable
    public String getAdMetaInfo() {
        return adWrapper.getMarkup();
    }

    @Nullable
    @Override
    public AdMetaData<?> getMetaDataExtractor() {
        return adWrapper;
    }

    @Nullable
    @Override
    public AdJsonType getAdJsonType() {
        return adResult;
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
    public String getSpotId() {
        // Only the interstitial and rewarded extractor types expose a spot id; any other extractor
        // gives null.
        if(adWrapper instanceof ChartboostInterstitialMetaExtractor) {
            return ((ChartboostInterstitialMetaExtractor) adWrapper).getSpotId();
        }
        if(adWrapper instanceof ChartboostRewardedMetaExtractor) {
            return ((ChartboostRewardedMetaExtractor) adWrapper).getSpotId();
        }
        return null;
    }

    @Nullable
    public String getAdInfoString() {
        return adInfo.getInstanceId();
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        // The ad is parsed when it is itself an Activity; otherwise the foreground activity is
        // used, and nothing is parsed when there is none.
        if (ad instanceof Activity) {
            this.adWrapper.parseAdView(new WeakReference(ad));
        } else {
            if (ForegroundActivityManager.INSTANCE.getForegroundActivity() != null) {
                this.adWrapper.parseAdView(new WeakReference(ForegroundActivityManager.INSTANCE.getForegroundActivity()));
            }
        }
    }

    @NonNull
    @Override
    public AdFormatConfig getAdSize() {
        // Always the INTERSTITIAL config, whichever extractor is set.
        return adInfo.getFormatConfig(AdFormat.INTERSTITIAL);
    }

    @NonNull
    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getMediatorSdk();
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the extractor is released and the extra data cleared.
        super.destroy();
       adWrapper.release();
       adInfo.clear();
    }
}
