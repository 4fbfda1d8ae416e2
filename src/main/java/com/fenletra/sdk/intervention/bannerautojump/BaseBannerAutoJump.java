package com.fenletra.sdk.intervention.bannerautojump;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.alnetix.AdCreativeCollector;

import com.fenletra.sdk.TalneTixManager;
import com.fenletra.sdk.base.BaseTalneTixFirstInit;
import com.fenletra.sdk.common.wadconfig.AdqWAdConfig;
import com.fenletra.sdk.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner auto jump: a banner that leaves the game for its ad page without the player's click.
 * When the game's page is left while a banner shows, no full-screen ad shows and the banner was
 * not clicked just before, the jump is reported; in the experiment's group the player is also
 * brought back to the game.
 */
public abstract class BaseBannerAutoJump implements Application.ActivityLifecycleCallbacks {

    /** A jump this soon after a banner click is the player's own. */
    private static final long CLICK_WINDOW_MS = 2000L;
    /** The time after the game's pause at which the jump is looked for. */
    private static final long CHECK_DELAY_MS = 500L;

    private final List<String> whiteList = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** A banner page whose network or creative names one of these is left alone. */
    public void addWhiteList(String host) {
        whiteList.add(host);
    }

    public void init(Context context) {
        setWhiteList();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public abstract void setWhiteList();

    public abstract List setWhiteListForOnLine();

    public abstract BaseTalneTixFirstInit setTalneTixFirstInit();

    public abstract View setMaxAdView();

    public abstract Activity setTopAdActivity();

    public abstract boolean isAppInFront();

    public abstract boolean isEnableBannerAutoJump();

    public abstract boolean isHitExperimentalGroup();

    public abstract void onAdQInterveneExecuteFinishForBanner(AdqWAdConfig adqWAdConfig);

    public abstract boolean inGameHomePage();

    /** Before the pause runs, so that the game still counts as the page on top. */
    @Override
    public void onActivityPrePaused(Activity activity) {
        if (!isEnableBannerAutoJump() || !inGameHomePage()) return;
        BaseTalneTixFirstInit firstInit = setTalneTixFirstInit();
        AdqWAdConfig banner = firstInit.getShowBannerWAdConfig();
        long sinceClick = firstInit.getSinceBannerClick();
        if (banner == null || setMaxAdView() == null || firstInit.isShowAdForInterstitialOrReward()
                || (sinceClick >= 0 && sinceClick < CLICK_WINDOW_MS) || isInWhiteList(banner)) {
            return;
        }
        handler.postDelayed(() -> checkJump(activity, banner), CHECK_DELAY_MS);
    }

    private void checkJump(Activity game, AdqWAdConfig banner) {
        Activity adActivity = setTopAdActivity();
        if (isAppInFront() && adActivity == null) return;
        L.d("banner auto jump network=" + banner.networkName);
        if (isHitExperimentalGroup()) {
            if (adActivity != null) {
                adActivity.finish();
            } else {
                game.startActivity(new Intent(game, game.getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        onAdQInterveneExecuteFinishForBanner(banner);
    }

    private boolean isInWhiteList(AdqWAdConfig banner) {
        new AdCreativeCollector().collectAdNetworkData();
        String target = banner.networkName + " " + TalneTixManager.getInstance().getSafeConfig(banner.adCreateId);
        List<Object> all = new ArrayList<>(whiteList);
        List onLine = setWhiteListForOnLine();
        if (onLine != null) all.addAll(onLine);
        for (Object host : all) {
            if (host != null && !host.toString().isEmpty() && target.contains(host.toString())) return true;
        }
        return false;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
