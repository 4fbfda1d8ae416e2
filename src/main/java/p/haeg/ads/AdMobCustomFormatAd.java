package p.haeg.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import org.json.JSONObject;

/**
 * AdMobCustomFormatAd class manages native ad creation, data extraction, and tracking for custom format native ads.
 */
public class AdMobCustomFormatAd extends BaseNativeAdController<NativeCustomFormatAd> {

    public final AdSdk sdk;
    public final AdObjectTypeHolder loader;

    /**
     * Constructs a new instance of AdMobCustomFormatAd.
     *
     * @param mediationParams The native ad params containing the mediation information.
     * @param loader The holder passed to the fallback native adapter.
     */
    public AdMobCustomFormatAd(@NonNull MediationParams mediationParams, @NonNull AdObjectTypeHolder loader) {
        super(mediationParams, new CustomFormatHandler());
        this.sdk = mediationParams.getMediation();
        this.loader = loader;
        this.mediationUnitId = mediationParams.getMediationUnitId();
    }

    @Override
    public AdInfo2 buildDisplayInfo(@NonNull NativeCustomFormatAd customFormatAd, @Nullable JSONObject adInfo) {
        // Both arguments are ignored. The data comes from nativeAdapter, so onNativeAdLoaded must
        // have set it first.
        return new AdInfo2(null, this.nativeAdapter.getNativeData());
    }

    @Override
    public @Nullable Object getDataObject() {
        return null;
    }

    @Override
    public void onNativeAdLoaded(@NonNull NativeCustomFormatAd customFormatAd) {

        // The adapter name is a fixed literal, not read from the ad's response info.
        String adapterName = "AdMobAdapter";
        MediatorExtraData adInfo = new MediatorExtraData(sdk, customFormatAd, AdFormat.NATIVE, mediationUnitId);
        MediationTracker.trackAdapter(customFormatAd, adInfo, adapterName);
        resolvedAd = AdapterFactory2.INSTANCE.resolveAdapter(buildAdData(customFormatAd, adInfo, adapterName));
        // When blocked, mapper and nativeAdapter keep their previous values.
        if (shouldBlock(resolvedAd, adapterName)) return;
        AdHandlerBundle bundle = resolvedAd.getHandlerBundle();
        // With no handler bundle from the resolver, a default NativeMapper and a
        // CustomFormatNativeAdapter built from this ad's info are used.
        if (bundle != null) {
            this.mapper = bundle.getMapper();
            this.nativeAdapter = bundle.getNativeAdapter();
        } else {
            this.mapper = new NativeMapper();
            this.nativeAdapter = new CustomFormatNativeAdapter(sdk, adInfo, loader);
        }
    }

}
