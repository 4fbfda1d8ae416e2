/*
 * Loads and shows a Google Mobile Ads rewarded ad for one ad unit, on top of BaseRewardedAdapter,
 * which holds context, adUnit, adObject, listenerWrapper and callback. loadAd hands the wrapper's
 * load callback to RewardedAd.load, and show hands the held ad the wrapper's show callback.
 */
package ads.gms;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.b_2;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.i_2;

import adapter.AdShowable;
import adapter.AdUnitConfig;
import adapter.BannerCallback;
import events.BannerEventListener;

public class RewardedAdAdapter extends BaseRewardedAdapter implements AdShowable {
    public RewardedAdAdapter(Context context, BannerEventListener bannerListener, AdUnitConfig adUnit, d_2 config, i_2 listener) {
        super(context, adUnit, bannerListener, config);
        // loadAd and show both cast this inherited field back to RewardedEventListener, so it must
        // keep that type.
        this.listenerWrapper = new RewardedEventListener(listener, this);
    }

    @Override
    protected void loadAd(AdRequest adRequest, BannerCallback bannerListener) {
        RewardedAd.load(context, adUnit.getAdUnitId(), adRequest, ((RewardedEventListener) listenerWrapper).getLoadCallback());
    }

    @Override
    public void show(Activity activity) {
        if (adObject != null) {
            ((RewardedAd) adObject).show(activity, ((RewardedEventListener) listenerWrapper).getShowCallback());
        } else {
            // With no ad object held, nothing is shown; an error built from adUnit goes to
            // callback instead.
            callback.handleError(b_2.a(adUnit));
        }
    }
}
