/*
 * Asks five A/B-test helper singletons to pull their configuration, and submits a reload task to
 * AdTaskScheduler.
 */
package app.config;

import android.content.Context;

import app.adstore.AdTaskScheduler;

import com.fenletra.sdk.hsabtest.TalneTix01InterruptBannerAutoJumpHelper;

import org.json.JSONObject;

import ads.abtest.MibeFenBannerHelper;
import ads.abtest.MibeFenInterRewardHelper;
import ads.abtest.AdVoiceMuteHelper;
import ads.experiment.ExperimentConfigHelper;

/**
 * App 级配置加载器：触发各广告 A/B 测试配置的拉取。
 */
public abstract class ConfigLoader {

    /** 从 DataTester 拉取各广告模块的配置 */
    public static void loadConfigs(JSONObject appConfig) {
        // The helpers are asked one after another in this order, with no result checked; appConfig
        // is not passed to them.
        TalneTix01InterruptBannerAutoJumpHelper.getInstance().getConfigFromDatatester();
        AdVoiceMuteHelper.getInstance().getConfigFromDatatester();

        MibeFenBannerHelper.getInstance().getConfigFromDatatester();

        MibeFenInterRewardHelper.getInstance().getConfigFromDatatester();

        ExperimentConfigHelper.getInstance().getConfigFromDatatester();

    }

    /** 向任务调度器提交一个空任务 */
    public static void scheduleConfigReload(Context context, long delayMillis) {
        // Hands the method reference to AdTaskScheduler, which decides when and on which thread it
        // runs; context and delayMillis are not passed on.
        AdTaskScheduler.getInstance().execute(ConfigLoader::onReloadComplete);
    }

    private static void onReloadComplete() {
    }
}
