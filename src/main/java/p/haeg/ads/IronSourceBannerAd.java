/*
 * Adapts a banner view to AdEvents: it holds the view weakly together with the mediator's extra
 * data and a metadata extractor. Unit id, network name, size and mediator SDK are answered from
 * adInfo, while creative id and type come from the extractor. onAdLoaded has the extractor parse
 * the weakly held view, and release detaches the view's hierarchy listener and clears the view,
 * the extractor and adInfo.
 */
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
public class IronSourceBannerAd extends BaseAdNetwork2 implements AdEvents {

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
        // The view is held weakly, so every read of viewRef may return null once it is collected.
        this.viewRef = new WeakReference<>(view);
        this.adInfo = adInfo;
        this.adapter = adapter;
        this.useBidding = useBidding;
    }

    @Override
    public void setActivity(Activity activity) {
        //not needed
    }

    @Override
    public boolean isAdAvailable() {
        // True for an IRONSOURCE or LEVELPLAY mediator, or whenever useBidding is set; for
        // example, an ADMOB mediator with useBidding false gives false.
        return getMediatorSdk() == AdSdk.IRONSOURCE || getMediatorSdk() == AdSdk.LEVELPLAY || useBidding;
    }

    @Override
    public @NonNull AdSdk getAdSdk() {
        return AdSdk.IRONSOURCE;
    }

    public void reloadConfig() {
        this.adapter.reloadConfig();
    }

    @Override
    @Nullable
    public ViewGroup getAdContainer() {
        // instanceof is false for null, so a collected view or one that is not a ViewGroup gives
        // null.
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
    public String getCreativeId() {
        return this.adapter != null ? this.adapter.getCreativeId() : null;
    }

    @Nullable
    @Override
    public String getNetworkName(@Nullable Object ad) {
        return adInfo.getAdNetworkName();
    }

    @Override
    public void onAdLoaded(@Nullable Object argument) {
        // The extractor receives the weak reference itself rather than the view.
        adapter.parseAdView(this.viewRef);
    }

    @Nullable
    public String getExtraData() {
        return null;
    }

    @Override
    public void onAdShown() {
        //not needed
    }

    @NonNull
    @Override
    public AdFormatConfig getAdSize() {
        // Size always comes from the BANNER format config.
        return adInfo.getFormatConfig(AdFormat.BANNER);
    }


    @Nullable
    public String getDescription() {
        return null;
    }

    @NonNull
    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getMediatorSdk();
    }

    @NonNull
    @Override
    public CreativeType getCreativeType() {
        return this.adapter.getCreativeType();
    }


    @Override
    public void release() {
        // Only a ViewGroup carries a hierarchy listener, so other view types skip this step.
        if (viewRef.get() != null && viewRef.get() instanceof ViewGroup) {
            ((ViewGroup) viewRef.get()).setOnHierarchyChangeListener(null);
        }
        // Once cleared, getAdContainer returns null for the rest of this object's life.
        viewRef.clear();
        adapter.reset();
        adInfo.clear();
    }

}
