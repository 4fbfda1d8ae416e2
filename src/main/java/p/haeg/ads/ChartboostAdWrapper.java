package p.haeg.ads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Wrapper for Chartboost ads. adInfo and adWrapper must be non-null, since most methods
 * dereference them unchecked.
 */
public class ChartboostAdWrapper extends AdWrapperBase implements AdEvents {
    public final MediatorExtraData adInfo;
    public final AdMetaDataExtractor<Object> adWrapper;
    public final AdJsonType adResult;

    public ChartboostAdWrapper(Object adObject, @Nullable List<String> additionalMeta, MediatorExtraData adInfo, @Nullable AdJsonType adResult, AdMetaDataExtractor<Object> adWrapper, @Nullable EventBus eventDispatcher) {
        super(additionalMeta, eventDispatcher);
        setView(new WeakReference<Object>(adObject));
        this.adInfo = adInfo;
        this.adResult = adResult;
        this.adWrapper = adWrapper;
    }

    @NonNull
    @Override
    public String getAdString(@Nullable Object ad) {
        // A null or empty adInfo string falls back to the extractor.
        String adString = adInfo.getAdString(getAdSdk(), getSdk());
        if(adString == null || adString.isEmpty()) {
            adString = adWrapper.extractAdString();
        }
        return adString;
    }

    @NonNull
    @Override
    public AdSdk getSdk() {
        return AdSdk.CHARTBOOST;
    }

    @Override
    public void onStopped() {
        adWrapper.stop();
    }

    @NonNull
    @Override
    public CreativeType getAdFormat() {
        // The only getter that tolerates a null adWrapper, returning UNKNOWN.
        return adWrapper != null ? adWrapper.getCreativeType() : CreativeType.UNKNOWN;
    }


    @NonNull
    @Override
    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    @Nullable
    @Override
    public String getAdMetaInfo() {
        return adWrapper.getAdMetaInfo();
    }

    @Nullable
    @Override
    public AdMetaData<?> getListener() {
        return adWrapper;
    }

    @Nullable
    @Override
    public AdJsonType getAdResult() {
        return adResult;
    }

    @Nullable
    @Override
    public String getPlacementId() {
        return adWrapper.getPlacementId();
    }

    @Nullable
    @Override
    public String getAdType() {
        return null;
    }

    @Nullable
    @Override
    public String getSpotId() {
        // Only the interstitial and rewarded extractors carry a spot id. Any other extractor gives
        // null.
        if(adWrapper instanceof ChartboostInterstitialMetaExtractor) {
            return ((ChartboostInterstitialMetaExtractor) adWrapper).getSpotId();
        }
        if(adWrapper instanceof ChartboostRewardedMetaExtractor) {
            return ((ChartboostRewardedMetaExtractor) adWrapper).getSpotId();
        }
        return null;
    }

    @Nullable
    @Override
    public String getAdInfoString() {
        return adInfo.getAdInfoValue();
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        // The view is the loaded ad when it is an Activity, otherwise the foreground activity. If
        // there is neither, the view is left unchanged.
        if (ad instanceof Activity) {
            this.adWrapper.setView(new WeakReference(ad));
        } else {
            if (getForegroundActivity() != null) {
                this.adWrapper.setView(new WeakReference(getForegroundActivity()));
            }
        }
    }

    @NonNull
    @Override
    public AdFormatConfig getAdFormatConfig() {
        // Always the INTERSTITIAL config, whichever extractor type is used.
        return adInfo.getAdFormatConfig(AdFormat.INTERSTITIAL);
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return adInfo.getSdk();
    }

    @Override
    public void destroy() {
        // Releases the base first, then the extractor and adInfo.
        super.destroy();
       adWrapper.release();
       adInfo.release();
    }
}
