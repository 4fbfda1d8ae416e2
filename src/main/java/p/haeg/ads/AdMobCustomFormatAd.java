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
public class AdMobCustomFormatAd extends NativeHandlerBase<NativeCustomFormatAd> {

    public final AdSdk sdk;
    public final AdObjectTypeHolder loader;
    private final String mediationUnitId;
    private BaseAdNetworkController resolvedAd;
    private NativeAdMapper mapper;
    private AdEvents nativeAdapter;

    /**
     * Constructs a new instance of AdMobCustomFormatAd.
     *
     * @param mediationParams The native ad params containing the mediation information.
     * @param loader The holder passed to the fallback native adapter.
     */
    public AdMobCustomFormatAd(@NonNull MediationParams mediationParams, @NonNull AdObjectTypeHolder loader) {
        super(mediationParams, new DataEnricher3());
        this.sdk = mediationParams.getMediation();
        this.loader = loader;
        this.mediationUnitId = mediationParams.getMediationUnitId();
    }

    @Override
    public AdInfo2 createAdData(@NonNull NativeCustomFormatAd customFormatAd, @Nullable JSONObject adInfo) {
        // Both arguments are ignored. The data comes from nativeAdapter, so onNativeAdLoaded must
        // have set it first.
        return new AdInfo2(null, this.nativeAdapter.getAdSdk());
    }

    @Override
    public @Nullable NativeCustomFormatAd getAdObject() {
        return null;
    }

    @Override
    public void loadNativeAd(@NonNull NativeCustomFormatAd customFormatAd) {

        // The adapter name is a fixed literal, not read from the ad's response info.
        String adapterName = "AdMobAdapter";
        MediatorExtraData adInfo = new MediatorExtraData(sdk, customFormatAd, AdFormat.NATIVE, mediationUnitId);
        MediationTracker.trackAdapter(customFormatAd, adInfo, adapterName);
        resolvedAd = AdapterFactory2.INSTANCE.resolveAdapter(buildAdData(customFormatAd, adInfo, adapterName));
        // When blocked, mapper and nativeAdapter keep their previous values.
        if (shouldBlock(resolvedAd, adapterName)) return;
        AdHandlerBundle bundle = resolvedAd.getSdkConfig();
        // With no handler bundle from the resolver, a default NativeMapper and a
        // CustomFormatNativeAdapter built from this ad's info are used.
        if (bundle != null) {
            this.mapper = bundle.getMapper();
            this.nativeAdapter = bundle.getHandler();
        } else {
            this.mapper = new GamNativeAdJsonExtractor();
            this.nativeAdapter = new CustomFormatNativeAdapter(sdk, adInfo, loader);
        }
        adapter = new BundleAdapter(resolvedAd.getAdNetworkParams(), new AdHandlerBundle(mapper, nativeAdapter));
    }

    /** What the resolver is handed: the ad, what AdMob told of it, and who is told of the result. */
    private AdNetworkParams buildAdData(NativeCustomFormatAd customFormatAd, MediatorExtraData adInfo, String adapterName) {
        MediationParams params = getAdData();
        return new AdNetworkParams(new AdEventCallback(), adInfo, customFormatAd, getEventBus(),
                params != null ? params.getPublisherEvents() : null, getInAppBidding());
    }

    /** True when no network controller was resolved for the ad: it is not verified then. */
    private boolean shouldBlock(@Nullable BaseAdNetworkController resolvedAd, String adapterName) {
        return resolvedAd == null;
    }

}
