/*
 * A single MAX banner view is built lazily by loadBanner, placed over the activity's content at
 * the top or bottom edge and loaded. Its BannerListener turns each MAX ad into AdStats and passes
 * it to whichever listeners the last loadBanner supplied. The stored visibility is applied when
 * the view is added, and the auto-refresh choice is applied again on every load. destroyBanner
 * detaches and destroys the view and clears loaded, so the next loadBanner builds a fresh one.
 */
package ads.applovin.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.report.AdStats;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.dortara.ad.almax.base.AdListener;

/**
 * The MAX banner: one view for the banner unit id, laid over the activity's content at the
 * configured position. Visibility and auto refresh are kept here so they can be set before the
 * view exists.
 */
public class MaxBannerManager {
    private static final MaxBannerManager instance = new MaxBannerManager();

    /**
     * Null until the first loadBanner and again after destroyBanner; a null view is what makes
     * loadBanner build one.
     */
    private MaxAdView adView;
    /**
     * Set by onAdLoaded and cleared only by destroyBanner; it lets a repeat loadBanner answer
     * onAdReady at once.
     */
    private boolean loaded;
    private int visibility = View.VISIBLE;
    /**
     * Applied on each load, so a stopRefresh asked before the view exists still holds once the
     * banner loads.
     */
    private boolean autoRefresh = true;
    /**
     * These three are replaced on every loadBanner, may each be null, and are checked before every
     * call.
     */
    private AdEventListener eventListener;
    private AdListener adListener;
    private AdLoadCallback2 loadCallback;

    public static MaxBannerManager getInstance() {
        return instance;
    }

    /**
     * Creates and loads the banner on the first call; later calls only swap the listeners, and an
     * already loaded banner answers onAdReady at once.
     */
    public void loadBanner(Activity activity, AdStats config, AdEventListener eventListener, AdListener adListener, AdLoadCallback2 loadCallback) {
        // Listeners are swapped before the early return, so a later caller receives the existing
        // view's callbacks; a null loadCallback, as from showBanner, gets no onAdReady.
        this.eventListener = eventListener;
        this.adListener = adListener;
        this.loadCallback = loadCallback;
        if (adView != null) {
            if (loaded && loadCallback != null) {
                loadCallback.onAdReady();
            }
            return;
        }
        AdStats.BannerSettings settings = config.bannerSettings;
        adView = new MaxAdView(settings.unitId, activity);
        BannerListener listener = new BannerListener();
        adView.setListener(listener);
        adView.setRevenueListener(listener);
        // Any position other than Top pins the banner to the bottom; Top gives TOP combined with
        // CENTER_HORIZONTAL.
        int gravity = settings.position == AdStats.BannerSettings.BannerPosition.Top ? Gravity.TOP : Gravity.BOTTOM;
        // A height of 0 or less means wrap content; 50 gives a 50-pixel banner, since layout
        // params are in pixels.
        int height = settings.height > 0 ? settings.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity | Gravity.CENTER_HORIZONTAL);
        // Both margins are set alike; only the one on the pinned edge moves a banner held at one
        // edge of a FrameLayout.
        params.topMargin = params.bottomMargin = settings.margin;
        activity.addContentView(adView, params);
        // An earlier setVisibility(View.GONE) therefore keeps the new banner hidden from the
        // start.
        adView.setVisibility(visibility);
        adView.loadAd();
    }

    /** Shows the banner at once; this is the alternate banner's load. */
    public void showBanner(Activity activity, AdStats config, AdEventListener eventListener, AdListener adListener) {
        // No load callback is passed, so the caller hears of the load only through its two
        // listeners.
        loadBanner(activity, config, eventListener, adListener, null);
    }

    public void destroyBanner(Activity activity) {
        if (adView == null) {
            return;
        }
        // A view that was never attached has no parent, so removal is skipped before destroy.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
        }
        adView.destroy();
        adView = null;
        // Without this reset, the next loadBanner would answer onAdReady for a view that no longer
        // exists.
        loaded = false;
    }

    public View getAdView() {
        return adView;
    }

    public int getVisibility() {
        return visibility;
    }

    /**
     * Stored even with no view yet; loadBanner applies it when the view is added.
     */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        if (adView != null) {
            adView.setVisibility(visibility);
        }
    }

    public void startRefresh(Activity activity) {
        autoRefresh = true;
        if (adView != null) {
            adView.startAutoRefresh();
        }
    }

    public void stopRefresh(Activity activity) {
        autoRefresh = false;
        if (adView != null) {
            adView.stopAutoRefresh();
        }
    }

    /**
     * Each call builds a new AdStats: the unit id goes to requestId, network name to adUnitName,
     * network placement to errorDetail, creative id to adLabel, and revenue to ecpm.
     */
    private static AdStats buildAdInfo(MaxAd ad) {
        AdStats stats = new AdStats();
        stats.adType = AdStats.AdFormat2.bannerAd;
        stats.requestId = ad.getAdUnitId();
        stats.adUnitName = ad.getNetworkName();
        stats.errorDetail = ad.getNetworkPlacement();
        stats.adLabel = ad.getCreativeId();
        stats.ecpm = ad.getRevenue();
        return stats;
    }

    private class BannerListener implements MaxAdViewAdListener, MaxAdRevenueListener {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // loaded is set before any listener runs, so a loadBanner called from inside a
            // callback answers onAdReady.
            loaded = true;
            // A refresh stop asked for earlier is applied again after every load.
            if (!autoRefresh && adView != null) adView.stopAutoRefresh();
            if (eventListener != null) eventListener.onAdLoaded(buildAdInfo(ad));
            if (adListener != null) adListener.adReadyNotify(buildAdInfo(ad));
            if (loadCallback != null) loadCallback.onAdLoaded();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // A failed load only reaches the event listener and leaves loaded as it was.
            if (eventListener != null) eventListener.onAdLoadFailed(adUnitId, error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            if (eventListener != null) eventListener.onAdDisplayFailed(buildAdInfo(ad), error.getMessage());
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (eventListener != null) eventListener.onAdClicked(buildAdInfo(ad));
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
            if (eventListener != null) eventListener.onAdExpanded(buildAdInfo(ad));
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            if (eventListener != null) eventListener.onAdCollapsed(buildAdInfo(ad));
        }

        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            // Revenue goes only to the AdListener.
            if (adListener != null) adListener.adRevenue(buildAdInfo(ad));
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
        }
    }
}
