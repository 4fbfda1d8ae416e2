package p.haeg.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Banner wrapper. getSdk is always ADMOB, while getAdSdk reports the SDK recorded in adInfo, or
 * NONE after destroy.
 */
public class BannerAdWrapper extends BaseAdNetwork2 implements AdEvents {
    public MediatorExtraData adInfo;
    public AdMetaDataExtractor<Object> adapterWrapper;
    public final WeakReference<Object> viewRef;
    public final boolean isPrimary;

    public BannerAdWrapper(Object view, MediatorExtraData adInfo, boolean isPrimary, AdMetaDataExtractor<Object> adapterWrapper) {
        this.isPrimary = isPrimary;
        // The view is held weakly. onAdLoaded and destroy both tolerate it being collected.
        this.viewRef = new WeakReference<>(view);
        this.adInfo = adInfo;
        this.adapterWrapper = adapterWrapper;
    }


    @NonNull
    @Override
    public AdSdk getSdk() {
        return AdSdk.ADMOB;
    }

    @Override
    public void onActivityResumed(Activity activity){}

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        // The extractor receives the view only once the ad has loaded.
        if(adapterWrapper != null) adapterWrapper.setView(viewRef);
    }

    @Override
    public void onAdShown() {}

    @Override
    public void onStopped() {}

    @Nullable
    @Override
    public ViewGroup getContainer() {
        if(adInfo == null) return null;
        // A container exists only when the ad object is a ViewGroup. Otherwise, and after destroy,
        // it is null.
        return (adInfo.getAdObject() instanceof ViewGroup) ? (ViewGroup) adInfo.getAdObject() : null;
    }

    @Override
    public @NonNull String getAdUnitId() {
        // Returns an empty string once adInfo is gone, which keeps the non-null contract.
        return (adInfo != null) ? adInfo.getAdUnitId() : "";
    }

    @Nullable
    @Override
    public AdMetaData<?> getListener() {
        return adapterWrapper;
    }

    @Nullable
    @Override
    public String getSpotId() {
        return null;
    }

    @Nullable
    @Override
    public AdJsonType getAdResult() {
        return adapterWrapper != null ? adapterWrapper.getAdResult() : null;
    }

    @Nullable
    @Override
    public String getPlacementId() {
        return adapterWrapper != null ? adapterWrapper.getPlacementId() : null;
    }

    @Nullable
    @Override
    public String getAdType() {
        return null;
    }


    @Nullable
    @Override
    public String getAdInfoString() {
        return adInfo != null ? adInfo.getAdInfoValue() : null;
    }

    @NonNull
    @Override
    public AdFormatConfig getAdFormatConfig() {
        return adInfo != null ? adInfo.getAdFormatConfig(AdFormat.BANNER) : new AdFormatConfig(AdFormat.BANNER);
    }

    @Override
    public @Nullable String getAdMetaInfo() {
        return null;
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return adInfo != null ? adInfo.getSdk() : AdSdk.NONE;
    }

    @NonNull
    @Override
    public String getAdString(@Nullable Object ad) {
        // The adInfo string is preferred. A null or empty value falls back to the extractor, and
        // with no extractor the result is "".
        String adString = adInfo != null ? adInfo.getAdString(getAdSdk(), getSdk()) : null;
        if (adapterWrapper == null) {
            return adString != null ? adString : "";
        }
        if (TextUtils.isEmpty(adString)) {
            try {
                // A non-primary wrapper gives the loaded ad to the extractor first. The cast
                // assumes DefaultMetaDataExtractor; if it fails, the error is logged and
                // extraction still runs.
                if (!isPrimary) {
                    ((DefaultMetaDataExtractor) adapterWrapper).setAdObject(ad);
                }
            } catch (Exception t) {
                Logger2.logError(t);
            }
            return adapterWrapper.extractAdString();
        }
        return adString;
    }

    @Override
    public void destroy() {
        // The hierarchy listener is detached before the reference is cleared. If the view is gone
        // or is not a ViewGroup, the reference is left as is.
        if(viewRef != null && viewRef.get() instanceof ViewGroup) {
            ((ViewGroup) viewRef.get()).setOnHierarchyChangeListener(null);
            viewRef.clear();
        }
        if(adInfo != null){
            adInfo.release();
            adInfo = null;
        }
        // After destroy, the getters return null or default values.
        adapterWrapper = null;
    }

}
