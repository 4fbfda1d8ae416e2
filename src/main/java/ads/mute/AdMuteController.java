/*
 * Singleton that pushes the inherited `isMute` flag into the Google Mobile Ads, AppLovin and Fyber
 * SDKs, one override each. It answers the base class's status queries by reading static state held
 * elsewhere: the experiment-loaded flag, SDK init and ad-showing state, the platform type, and the
 * game's sound-effect setting.
 */
package ads.mute;

import com.fenletra.sdk.base.admute.BaseAdVoiceMute;
import com.applovin.sdk.AppLovinSdk;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.player.SDKManager;

import app.talnetix.TalneTixSdkInit;
import ads.abtest.AdVoiceMuteHelper;

public class AdMuteController extends BaseAdVoiceMute {

    private AdMuteController() {

    }

    public static AdMuteController getInstance() {
        return InstanceHolder.get();
    }

    /**
     * JVM class initialization creates INSTANCE once, on the first `get()` call, with no explicit
     * locking.
     */
    private abstract static class InstanceHolder {
        private static final AdMuteController INSTANCE = new AdMuteController();

        static AdMuteController get() {
            return INSTANCE;
        }
    }

    @Override
    protected void setAdmobSdkMute() {
        MobileAds.setAppMuted(isMute);
    }

    @Override
    protected void setAdxSdkMute() {
    }

    @Override
    protected void setApplovinSdkMute() {
        // AppLovin's SDK instance is looked up through the application context, so muting is
        // skipped until `mContext` is set.
        if (mContext == null) {
            return;
        }
        AppLovinSdk.getInstance(mContext.getApplicationContext()).getSettings().setMuted(isMute);
    }

    @Override
    protected void setDtFyberSdkMute() {
        // The Fyber call needs no context but is still gated on `mContext`, so it takes effect no
        // earlier than the AppLovin one.
        if (mContext == null) {
            return;
        }
        InneractiveAdManager.setMuteVideo(isMute);
    }

    @Override
    public boolean hitExperiment() {
        return AdVoiceMuteHelper.isCompleteLoadData;
    }

    @Override
    public boolean initAdSdkSuccess() {
        return SDKManager.getInstance().getAdSdkInit();
    }

    @Override
    public boolean isAdShow() {
        return SDKManager.isADShow;
    }

    @Override
    public boolean isAppDebugStatus() {
        return false;
    }

    @Override
    public boolean isClosedGameEffects() {
        // Game effects count as closed exactly when sound effects are disabled.
        return !TalneTixSdkInit.getInstance().isSoundEffectEnabled();
    }

    @Override
    public String platformType() {
        return SDKManager.platformType;
    }
}
