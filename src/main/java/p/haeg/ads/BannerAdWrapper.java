/*
 * Wraps a loaded banner view for metadata reporting, holding the view weakly and reading unit id,
 * placement, mediator and format size from the MediatorExtraData it was built with. A metadata
 * extractor, when present, parses the view on load and supplies markup and JSON type, and
 * getNetworkName falls back to it when no network name is recorded. Getters that read through
 * adInfo or adapterWrapper check them for null first, since destroy clears both, and return an
 * empty string, NONE, null or a default banner config instead.
 */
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
 * Banner wrapper. getSdk is always ADMOB, while getAdSdk reports the network recorded in adInfo,
 * or NONE after destroy.
 */
public class BannerAdWrapper extends BaseAdNetwork2 implements AdEvents {
    public MediatorExtraData adInfo;
    public AdMetaDataExtractor<Object> adapterWrapper;
    /**
     * Held weakly so the wrapper doesn't keep the banner view alive.
     */
    public final WeakReference<Object> viewRef;
    /**
     * Decides whether getNetworkName re-parses the ad: only a non-primary wrapper does.
     */
    public final boolean isPrimary;

    public BannerAdWrapper(Object view, MediatorExtraData adInfo, boolean isPrimary, AdMetaDataExtractor<Object> adapterWrapper) {
        this.isPrimary = isPrimary;
        this.viewRef = new WeakReference<>(view);
        this.adInfo = adInfo;
        this.adapterWrapper = adapterWrapper;
    }


    @NonNull
    public AdSdk getSdk() {
        return AdSdk.ADMOB;
    }

    @Override
    public void setActivity(Activity activity){}

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        // Parses the view captured at construction, not the ad argument.
        if(adapterWrapper != null) adapterWrapper.parseAdView(viewRef);
    }

    @Override
    public void onAdShown() {}

    @Override
    public void stop() {}

    @Nullable
    @Override
    public ViewGroup getAdContainer() {
        if(adInfo == null) return null;
        // Only a ViewGroup ad object counts as a container; anything else, or a destroyed wrapper,
        // gives null.
        return (adInfo.getAdObject() instanceof ViewGroup) ? (ViewGroup) adInfo.getAdObject() : null;
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adInfo != null ? adInfo.getMediatorSdk() : AdSdk.NONE;
    }

    @Override
    public @NonNull String getAdUnitId() {
        // Never null: a missing adInfo or unit id yields an empty string.
        return (adInfo != null && adInfo.getAdUnitId() != null) ? adInfo.getAdUnitId() : "";
    }

    @Nullable
    @Override
    public AdMetaData<?> getMetaDataExtractor() {
        return adapterWrapper;
    }

    @Nullable
    public String getSpotId() {
        return null;
    }

    @Nullable
    @Override
    public AdJsonType getAdJsonType() {
        return adapterWrapper != null ? adapterWrapper.getJsonType() : null;
    }

    @Nullable
    @Override
    public String getPlacementId() {
        return adInfo != null ? adInfo.getPlacementId() : null;
    }

    @Nullable
    public String getAdType() {
        return null;
    }


    @Nullable
    public String getAdInfoString() {
        return adInfo != null ? adInfo.getAdNetworkName() : null;
    }

    @NonNull
    @Override
    public AdFormatConfig getAdSize() {
        // After destroy a fresh BANNER config is returned instead of the recorded one.
        return adInfo != null ? adInfo.getFormatConfig(AdFormat.BANNER) : new AdFormatConfig(AdFormat.BANNER);
    }

    public @Nullable String getAdMetaInfo() {
        return null;
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return adInfo != null ? adInfo.getAdNetworkSdk() : AdSdk.NONE;
    }

    @NonNull
    @Override
    public String getNetworkName(@Nullable Object ad) {
        // Order: a non-empty recorded name wins; otherwise the extractor's markup, or an empty
        // string. Example: empty name, extractor present, non-primary wrapper parses the ad then
        // returns its markup; with no extractor, a null name becomes "".
        String adString = adInfo != null ? adInfo.getAdNetworkName() : null;
        if (adapterWrapper == null) {
            return adString != null ? adString : "";
        }
        if (TextUtils.isEmpty(adString)) {
            try {
                // A non-primary wrapper gives the loaded ad to the extractor first; if that fails,
                // the error is logged and extraction still runs.
                if (!isPrimary) {
                    adapterWrapper.parseAdView(new WeakReference<>(ad));
                }
            } catch (Exception t) {
                Logger2.logError(t);
            }
            String markup = adapterWrapper.getMarkup();
            return markup != null ? markup : "";
        }
        return adString;
    }

    @Override
    public void destroy() {
        // Only a view still present as a ViewGroup gets its hierarchy listener removed and its
        // reference cleared; any other view stays referenced.
        if(viewRef != null && viewRef.get() instanceof ViewGroup) {
            ((ViewGroup) viewRef.get()).setOnHierarchyChangeListener(null);
            viewRef.clear();
        }
        if(adInfo != null){
            // Clears the extra data and drops it, so later getters fall back to their defaults.
            adInfo.clear();
            adInfo = null;
        }
        adapterWrapper = null;
    }

}
