package app.talnetix;

import android.app.Activity;
import android.view.View;

import app.adstore.AdTaskScheduler;

import com.fenletra.sdk.analysis.AdqJsonBuilder;
import com.fenletra.sdk.base.BaseTalneTixFirstInit;
import com.fenletra.sdk.common.wadconfig.AdqWAdConfig;
import com.fenletra.sdk.hsabtest.TalneTix01InterruptBannerAutoJumpHelper;
import com.fenletra.sdk.intervention.bannerautojump.BaseBannerAutoJump;
import com.unity3d.player.App;
import com.unity3d.player.UnityPlayerActivity;

import ads.applovin.banner.MaxBannerAdManager;
import ads.applovin.banner.MaxBannerManager;

import java.util.List;

public class TalneTixBannerAutoJump extends BaseBannerAutoJump {


    public static TalneTixBannerAutoJump getInstance() {
        return InstanceHolder.getInstance();
    }

    private TalneTixBannerAutoJump() {
    }

    /**
     *设置白名单
     */
    @Override
    public void setWhiteList() {
        addWhiteList("www.appmaker.example");
        addWhiteList("appmaker.example");
    }

    /**
     *线上配置的白名单list
     */
    @Override
    public List setWhiteListForOnLine() {
        // Returns the helper's shared static list itself, so changes made through either reference
        // are seen by both.
        return TalneTix01InterruptBannerAutoJumpHelper.sWhiteList;
    }

    @Override
    public BaseTalneTixFirstInit setTalneTixFirstInit() {
        return TalneTixSdkInit.getInstance();
    }

    @Override
    public View setMaxAdView() {
        // Checks the first manager's view first. The second manager is used only when the first
        // view is null or not VISIBLE. Returns null when neither is visible or when the lookup
        // throws.
        try {
            // banner : 作中台的广告采用是max
            View view = MaxBannerManager.getInstance().getAdView();
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return view;
            } else {
                view = MaxBannerAdManager.getInstance().getAdView();
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    return view;
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Activity setTopAdActivity() {
        // Null when the application context is not an App, such as before it is assigned.
        return App.mAppContext instanceof App ? ((App) App.mAppContext).getTopAdActivity() : null;
    }

    /**
     * 游戏的在后台还是前台
     */
    @Override
    public boolean isAppInFront() {
        return App.getAppInFront();
    }

    /**
     * 是否开启Banner打断
     */
    @Override
    public boolean isEnableBannerAutoJump() {
        return TalneTix01InterruptBannerAutoJumpHelper.isEnable;
    }

    /**
     *Banner 干预之前判断AB
     */
    @Override
    public boolean isHitExperimentalGroup() {
        return TalneTix01InterruptBannerAutoJumpHelper.isEnable01InterruptBannerAutoJump;
    }

    /**
     *Banner 干预完成回调
     */
    @Override
    public void onAdQInterveneExecuteFinishForBanner(AdqWAdConfig adqWAdConfig) {
        // Posts nothing when the feature is off. The experiment flag is read when the posted task
        // runs, not when it is posted.
        if (TalneTix01InterruptBannerAutoJumpHelper.isEnable) {
            AdTaskScheduler.getInstance().post(() -> {
                TalneTix01InterruptBannerAutoJumpHelper.getInstance().onAdQInterveneExecuteFinish(AdqJsonBuilder.getJsonBuilder(adqWAdConfig), TalneTix01InterruptBannerAutoJumpHelper.isEnable01InterruptBannerAutoJump);
            });
        }
    }

    /**
     *Banner 干预中 判断游戏的Activity是否在顶层
     */
    @Override
    public boolean inGameHomePage() {
        return UnityPlayerActivity.isTopForAppActivity;
    }


    //静态内部类单例
    private abstract static class InstanceHolder {
        /**
         * Lazy, thread-safe singleton through class initialisation, like TalneTixSdkInit.
         */
        private static final TalneTixBannerAutoJump instance = new TalneTixBannerAutoJump();

        static TalneTixBannerAutoJump getInstance() {
            return InstanceHolder.instance;
        }
    }

}
