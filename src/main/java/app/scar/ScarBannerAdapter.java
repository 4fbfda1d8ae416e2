/*
 * Loads a Google Mobile Ads banner at a fixed size into the host's RelativeLayout. When the banner
 * loads, it hands the view to the base class through setLoadedAd and then tells the host listener.
 */
package app.scar;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;

import scarad.AdLoadListener;
import scarad.AdMetadata;
import scarconfig.AdConfig;

/** Banner backed by a GMA AdView placed in the host's layout. */
public class ScarBannerAdapter extends BaseScarAd {
    private final RelativeLayout bannerLayout;
    private final int width;
    private final int height;
    private final g_2 listener;

    public ScarBannerAdapter(Context context, RelativeLayout bannerLayout, AdConfig adConfig, AdMetadata adMetadata, int width, int height, d_2 errorHandler, g_2 listener) {
        super(context, adMetadata, adConfig, errorHandler);
        this.bannerLayout = bannerLayout;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    protected void loadAd(AdRequest adRequest, AdLoadListener loadCallback) {
        final AdView adView = new AdView(context);
        adView.setAdUnitId(adMetadata.getAdUnitId());
        // AdSize takes the width and height as given, in density-independent pixels. For example,
        // 320 and 50 request a 320x50 banner.
        adView.setAdSize(new AdSize(width, height));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // setLoadedAd runs before the listener is told, so anything the listener starts
                // already sees this view recorded by the base class.
                setLoadedAd(adView);
                listener.onAdLoaded();
            }
        });
        // The view is attached to the layout before the request starts, so the banner shows in
        // place as soon as it arrives.
        bannerLayout.addView(adView);
        adView.loadAd(adRequest);
    }
}
