package app.scar;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.i_2;

import scarad.AdLoadListener;
import scarad.AdMetadata;
import scarad.ScarAd;
import scarconfig.AdConfig;

/**
 * Rewarded ad backed by the Google Mobile Ads RewardedAd. adObject stays null until a load
 * succeeds.
 */
public class ScarRewardedAdapter extends BaseScarAd implements ScarAd
{
    /**
     * Constructor for the rewarded ad object.
     */
    public ScarRewardedAdapter(Context context,
                               AdConfig adConfig,
                               AdMetadata adMetadata,
                               com.unity3d.scar.adapter.common.d_2 errorHandler,
                               i_2 listener){

        // The base constructor takes the metadata before the config, which is the reverse of this
        // constructor's order.
        super(context, adMetadata, adConfig, errorHandler);

        // loadAd and show cast listenerWrapper to ScarRewardedAdListener, so it must keep that
        // type.
        this.listenerWrapper = new ScarRewardedAdListener(listener, this);
    }

    /**
     * Loads the rewarded ad with the supplied ad request.
     * @param adRequest ad request object for the ad that will be loaded.
     * @param loadCallback Callback to be triggered on ad load.
     */
    @Override
    protected void loadAd(AdRequest adRequest, AdLoadListener loadCallback) {
        // 使用Google官方SDK提供的广告加载方式
        RewardedAd.load(context, adMetadata.getAdUnitId(), adRequest,
                ((ScarRewardedAdListener) listenerWrapper).getLoadCallback());
    }

    /**
     * Shows the loaded rewarded ad.
     * @param activity Activity for the Ad to be presented on.
     */
    @Override
    public void show(Activity activity) {
        // A null adObject means no ad has loaded. The error is reported instead of showing
        // anything.
        if(adObject != null) {
            ((RewardedAd)adObject).show(activity, ((ScarRewardedAdListener)listenerWrapper).getRewardListener());
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.b_2.a(adMetadata));
        }
    }
}
