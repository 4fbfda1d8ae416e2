package p.haeg.ads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Manages metadata information from IronSource banner ads.
 */
public class IronSourceBannerAd extends BaseAdNetwork2 {

    /**
     * Held weakly so this object does not keep the banner view alive.
     */
    public final WeakReference<Object> viewRef;
    public final AdMetaDataExtractor<Object> adapter;
    public final boolean useBidding;
    public final MediatorExtraData adInfo;

    /**
     * Constructs a new instance of IronSourceBannerAd.
     *
     * @param view The banner view, held weakly.
     * @param adInfo The extra data of the mediated ad.
     * @param adapter The extractor that collects the ad's metadata.
     * @param useBidding Whether the banner is treated as available regardless of the mediation SDK.
     */
    public IronSourceBannerAd(
            Object view,
            MediatorExtraData adInfo,
            AdMetaDataExtractor<Object> adapter,
            boolean useBidding
    ) {
        this.viewRef = new WeakReference<>(view);
        this.adInfo = adInfo;
        this.adapter = adapter;
        this.useBidding = useBidding;
    }

    @Override
    public void attachActivity(Activity activity) {
        //not needed
    }

    @Override
    public boolean isAvailable() {
        // Available under IronSource or LevelPlay mediation, or whenever useBidding is set,
        // whatever the mediator.
        return getMediationSdk() == AdSdk.IRONSOURCE || getMediationSdk() == AdSdk.LEVELPLAY || useBidding;
    }

    @Override
    public @NonNull AdSdk getAdNetworkSdk() {
        return AdSdk.IRONSOURCE;
    }

    @Override
    public void reloadConfig() {
        this.adapter.refreshConfig();
    }

    @Override
    @Nullable
    public ViewGroup getAdView() {
        // Returns null when the view was collected or is not a ViewGroup.
        if (viewRef.get() instanceof ViewGroup) {
            return (ViewGroup) viewRef.get();
        }
        return null;
    }

    @Override
    public @NonNull String getAdUnitId() {
        return this.adInfo.getAdUnitId();
    }

    @Override
    @Nullable
    public AdMetaData<?> getMetaDataExtractor() {
        return adapter;
    }

    @Nullable
    @Override
    public String getAdCreativeId() {
        return this.adapter != null ? this.adapter.getCreativeId() : null;
    }

    @Nullable
    @Override
    public String getAdNetworkName() {
        return adInfo.getNetworkName();
    }

    @Override
    public void onAdLoaded(@Nullable Object argument) {
        // The extractor receives the weak reference itself, so a collected view is handled by the
        // extractor.
        adapter.extractMetaData(this.viewRef);
    }

    @Nullable
    @Override
    public String getExtraData() {
        return null;
    }

    @Override
    public void onDisplay() {
        //not needed
    }

    @NonNull
    @Override
    public AdFormatConfig getFormatConfig() {
        return adInfo.getFormatConfig(AdFormat.BANNER);
    }


    @Nullable
    @Override
    public String getDescription() {
        return null;
    }

    @NonNull
    @Override
    public AdSdk getMediationSdk() {
        return adInfo.getAdSdk();
    }

    @NonNull
    @Override
    public String getCreativeType(@Nullable Object arg) {
        return this.adapter.getCreativeType();
    }


    @Override
    public void release() {
        // Removes the hierarchy listener before the reference is cleared. Once cleared, the view
        // can no longer be reached here.
        if (viewRef.get() != null && viewRef.get() instanceof ViewGroup) {
            ((ViewGroup) viewRef.get()).setOnHierarchyChangeListener(null);
        }
        viewRef.clear();
        adapter.clearData();
        adInfo.clear();
    }

}
