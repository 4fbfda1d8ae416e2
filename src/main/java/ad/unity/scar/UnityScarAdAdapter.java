/*
 * Creates SCAR rewarded, banner and full-screen ad adapters that share one AdRequestFactory, and
 * starts each load inside a Runnable handed to l_2.a. Rewarded and full-screen adapters are put
 * into b under their placement id only when their load reports onAdLoaded, so a load that never
 * succeeds leaves no entry. The banner adapter is loaded with a null listener and is never put
 * into b.
 */
package ad.unity.scar;

import ads.config.AdapterConfig;
import ads.query.QueryInfoGenerator;
import ads.request.AdRequestFactory;
import scarad.AdLoadListener;
import ads.unit.ScarAdInfo;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.f_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k;
import com.unity3d.scar.adapter.common.l_2;

import app.scar.ScarBannerAdapter;
import app.scar.ScarFullScreenAdapter;
import app.scar.ScarRewardedAdapter;

public class UnityScarAdAdapter extends k implements f_2 {

    private AdRequestFactory requestFactory;

    public UnityScarAdAdapter(d_2 errorHandler, String version) {
        super(errorHandler);
        // One requestFactory, built from the version string, is shared by the query generator and
        // by every adapter this class creates.
        requestFactory = new AdRequestFactory(new AdapterConfig(version));
        // The same factory instance backs the query generator, so queries and ad requests use the
        // same configuration.
        this.a = new QueryInfoGenerator(requestFactory);
    }

    @Override
    public void e(final Context context, final ScarAdInfo adUnit, i_2 rewardedListener) {
        // The adapter is built before the Runnable, so the final local can be captured and stored
        // once loading finishes.
        final ScarRewardedAdapter rewardedAdapter = new ScarRewardedAdapter(context, requestFactory, adUnit, d, rewardedListener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                rewardedAdapter.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Registration happens only inside the load callback, not when load is
                        // started.
                        UnityScarAdAdapter.this.b.put(adUnit.getPlacementId(), rewardedAdapter);
                    }
                });
            }
        });

    }

    @Override
    public void f(Context context, RelativeLayout adView, ScarAdInfo adUnit, int width, int height, g_2 bannerAdLoadCallback) {
        final ScarBannerAdapter bannerAdapter = new ScarBannerAdapter(context, adView, requestFactory, adUnit, width, height, d, bannerAdLoadCallback);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                // No load listener is passed, so the banner is not registered anywhere by this
                // class; results reach bannerAdLoadCallback instead.
                bannerAdapter.load(null);
            }
        });
    }

    @Override
    public void g(final Context context, final ScarAdInfo adUnit, h_2 fullScreenListener) {
        final ScarFullScreenAdapter fullScreenAdapter = new ScarFullScreenAdapter(context, requestFactory, adUnit, d, fullScreenListener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                fullScreenAdapter.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        UnityScarAdAdapter.this.b.put(adUnit.getPlacementId(), fullScreenAdapter);
                    }
                });
            }
        });
    }
}
