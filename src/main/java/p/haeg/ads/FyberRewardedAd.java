/*
 * Controller for a rewarded ad rendered as MRAID content. The constructor builds a FeatureManager
 * whose container params carry a list of activity class names and an audio track player, loads the
 * FYBER rewarded config, then handles the ad at once. bindAd wraps the ad in a FyberPlayerAdapter
 * using the network params' extractor; onAdLoaded searches that extractor's ad content for a
 * WebView and hands any match to blockingHandler, and onAdActivityDisplayed posts the shown
 * activity as player data ready.
 */
package p.haeg.ads;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.ArrayList;
import java.util.List;

public class FyberRewardedAd extends BaseAdController {

    public FyberRewardedConfig controller;

    /**
     * Filled once by the static initializer and shared by every instance's container params.
     */
    public static final List<String> blockedActivities = new ArrayList<>();
    static {
        blockedActivities.add("com.fyber.inneractive.sdk.activities.InneractiveInternalBrowserActivity");
        blockedActivities.add("com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity");
        blockedActivities.add("com.fyber.inneractive.sdk.activities.InneractiveRichMediaVideoPlayerActivityCore");
        blockedActivities.add("com.fyber.inneractive.sdk.activities.InneractiveBaseActivity");
    }

    public FyberRewardedAd(@NonNull AdNetworkParams adNetworkParams) {
        super(adNetworkParams,
                new FeatureManager(new AdContainerParams(
                        adNetworkParams.getEventBus(),
                        adNetworkParams.getCoroutineScope(),
                        AdSdk.FYBER,
                        blockedActivities,
                        AdFormat.REWARDED,
                        adNetworkParams.getMediatorExtraData().getMediatorSdk(),
                        adNetworkParams.getMediatorExtraData().getAdUnitId(),
                        new AudioTrackPlayer(new PlayerParams(
                                AdSdk.FYBER,
                                AdFormat.REWARDED,
                                AdContentType.MRAID,
                                adNetworkParams.getCoroutineScope(),
                                AdObjectType.FYBER_REWARDED_MRAID_AUDIO_TRACK,
                                kotlinx.coroutines.Dispatchers.getDefault(),
                                kotlinx.coroutines.Dispatchers.getMain(),
                                AdObjectType.FYBER_REWARDED_MRAID_AUDIO_TRACK.toString(),
                                PlayerConfigOwner.AD,
                                null
                        ))
                ))
                , false);

        // The config is loaded before the ad is handled, so controller is set when onAdLoaded
        // later reads its WebView config.
        this.initController();
        this.handleAdLoaded(adNetworkParams.getAdObject(), adNetworkParams.getMediatorExtraData(), AdJsonType.REWARDED_AD_MRAID, null);
    }

    @Override
    public void bindAd(Object ad, MediatorExtraData adInfo) {
        // What is read of the ad comes from its ad spot, which FyberRewardedFactory set as the extractor.
        this.adapter = new FyberPlayerAdapter(
                ad, getPackageNames(), adInfo, getAdNetworkParams().getMetaDataExtractor(), getEventBus());
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        super.onAdActivityDisplayed(activity);
        // Only a non-null activity is posted as ready player data.
        if (activity != null) {
            getEventBus().post(AdEventType.ON_AD_PLAYER_DATA_READY, activity);
        }
    }

    /**
     * Relies on adapter having been set by bindAd.
     */
    public void reloadAdapterConfig() {
        this.adapter.getMetaDataExtractor().reloadConfig();
    }

    @Override
    public void onAdLoaded(@Nullable Object argument) {
        super.onAdLoaded(argument);
        // The cast throws ClassCastException for an extractor of another type; a null extractor
        // simply skips the search.
        FyberRewardedController playerConfig = (FyberRewardedController) getAdNetworkParams().getMetaDataExtractor();
        // Searches the ad spot's ad content for a WebView. A match is attached to the blocking
        // handler, so blocking can act on the rendered creative.
        if(playerConfig != null && playerConfig.getAdContent() != null){
            ObjectFactory.create(AdObjectType.FYBER_REWARDED_WEBVIEW,
                    WebView.class, playerConfig.getAdContent(),
                    controller.getWebViewConfig().getActualMd(this.adapter.getMediatorSdk(), AdFormat.REWARDED), this::handleWebView);
        }
    }

    public final void initController() {
        controller = (FyberRewardedConfig) ConfigManager.getInstance().getConfig(AdSdk.FYBER, AdFormat.REWARDED);
    }

    /**
     * Callback for the WebView search; it only forwards the match to the blocking handler.
     */
    private void handleWebView(WebView webView) {
        this.blockingHandler.onWebViewFound(webView);
    }
}
