/*
 * Measures how long the current ad was really visible as elapsed realtime since showAd minus the
 * time its activity spent paused. showAd starts a session and remembers the ad activity.
 * pauseAdPage and resumeAdPage, matched against that activity, add background time to diffTime and
 * count trips to the background, while clickAdPage counts clicks. addRealAdShowTime writes the
 * totals into a JSON event and then resets, as failAdPage also resets. All state lives in plain
 * fields of one lazily created singleton.
 */
package com.fenletra.sdk.intervention.adtime;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.fenletra.sdk.common.wadconfig.AdqWAdConfig;
import com.fenletra.sdk.utils.L;

import org.json.JSONObject;

@Keep
public class AdTimeManager {

    private static volatile AdTimeManager instance;

    private AdTimeManager() {
    }

    /**
     * Double-checked creation: the volatile field plus the class lock yield a single instance even
     * when first called from several threads.
     */
    public static AdTimeManager getInstance() {
        if (instance == null) {
            synchronized (AdTimeManager.class) {
                if (instance == null) instance = new AdTimeManager();
            }
        }
        return instance;
    }

    /**
     * 广告广告真实的开始时间
     */
    private long startTime = 0;

    /**
     * 广告时间差 值,不包含真实 展示时间
     */
    private long diffTime = 0;
    /**
     * Moment of the latest pause; being nonzero is what lets resumeAdPage add background time, and
     * reset sets it back to zero.
     */
    private long startTimeForPause = 0;

    /**
     * 广告展示的相关数据
     */
    private int clickAdCount = 0;
    private int goBackgroundCount = 0;

    /**
     * 广告开始暂停时间
     */
    private long pauseTime = 0;
    private long resumeTime = 0;
    /**
     * False between a pause and its resume, which makes getAdRealShowDuration end at pauseTime
     * instead of now.
     */
    private boolean adIsForeground = true;

    private Activity topAdActivity;
    private String sAdExtraPlatform = "";

    public boolean isAdIsForeground() {
        return adIsForeground;
    }

    /**
     * 写入真实的 广告时间
     */
    public void addRealAdShowTime(JSONObject jo) {
        L.d("AdTimeManager addRealAdShowTime");
        try {
            // Without a started session nothing is written; JSON errors are caught, so reset runs
            // in every case.
            if (startTime > 0) {
                long adRealShowDuration = getAdRealShowDuration();
                long adRealShowTotalTime = SystemClock.elapsedRealtime() - startTime;

                L.d("AdTimeManager" + " addRealAdShowTime" +
                        " adRealShowDuration=" + adRealShowDuration +
                        ", adRealShowTotalTime=" + adRealShowTotalTime +
                        ", diffTime=" + diffTime +
                        ", clickAdCount=" + clickAdCount +
                        ", goBackgroundCount=" + goBackgroundCount
                );

                // E.g. shown at 10000 ms, paused 3000 ms in total and reported at 25000 ms gives
                // duration 12000, total 15000 and diff 3000.
                jo.put("s_ad_real_show_duration", adRealShowDuration);
                jo.put("s_ad_real_total_time", adRealShowTotalTime);
                jo.put("s_ad_diff_total_time", diffTime);
                jo.put("s_ad_click_count", clickAdCount);
                jo.put("s_ad_go_background_count", goBackgroundCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.reset();
    }

    /**
     * 真实的广告显示时间
     */
    public long getAdRealShowDuration() {
        if (adIsForeground) {
            // E.g. start 1000, diffTime 2000 and now 9000 give 6000; while backgrounded the pause
            // moment is the end, so the ongoing pause is excluded before resume adds it to
            // diffTime.
            return SystemClock.elapsedRealtime() - startTime - diffTime;
        } else {
            return pauseTime - startTime - diffTime;
        }
    }

    public void showAd(Activity activity, AdqWAdConfig adConfig) {
        showAd(activity, adConfig, "");
    }

    public void showAd(Activity activity, AdqWAdConfig adConfig, String adExtraPlatform) {
        if (activity == null || adConfig == null) {
            L.d("AdTimeManager" + " showAd" +
                    " mActivity=" + activity +
                    ", adConfig=" + adConfig
            );
            return;
        }

        L.d("AdTimeManager showAd adConfig=" + adConfig.networkName);
        topAdActivity = activity;

        // Only timing is restarted here; clickAdCount and goBackgroundCount are cleared by reset
        // after a report or failure.
        startTime = SystemClock.elapsedRealtime();
        diffTime = 0;

        pauseTime = 0;
        resumeTime = 0;

        adIsForeground = true;

        this.sAdExtraPlatform = adExtraPlatform;
        // Bean data from a previous ad is dropped until setAlneTixInfoBean supplies one for this
        // ad.
        this.alneTixInfoBean = null;
        this.currentAdConfig = adConfig;
    }

    /**
     * Leaves pauseTime, resumeTime, adIsForeground, currentAdConfig and alneTixInfoBean as they
     * are; showAd sets them for the next ad.
     */
    public void reset() {
        L.d("AdTimeManager reset");

        topAdActivity = null;
        startTime = 0;
        diffTime = 0;
        startTimeForPause = 0;

        clickAdCount = 0;
        goBackgroundCount = 0;

        sAdExtraPlatform = "";
    }

    public void destroyAdPage(@NonNull Activity activity) {
    }

    public void clickAdPage(AdqWAdConfig adConfig) {
        clickAdCount++;

        L.d("AdTimeManager clickAdPage adConfig=" + adConfig.networkName + ", clickAdCount=" + clickAdCount);
    }

    public void pauseAdPage(@NonNull Activity activity) {
        // Reference comparison: lifecycle events from any activity other than the one passed to
        // showAd are ignored.
        if (activity == topAdActivity) {
            adIsForeground = false;
            L.d("AdTimeManager pauseAdPage activity=" + activity.getLocalClassName());
            startTimeForPause = SystemClock.elapsedRealtime();
            pauseTime = SystemClock.elapsedRealtime();
        }
    }

    public void resumeAdPage(@NonNull Activity activity) {
        // Requires a pause recorded in this session; a resume with no earlier pause changes
        // nothing.
        if (activity == topAdActivity && startTimeForPause > 0) {
            adIsForeground = true;
            resumeTime = SystemClock.elapsedRealtime();

            goBackgroundCount++;
            // Each pause and resume pair adds its length, so pauses of 2000 and 1500 ms give
            // diffTime 3500 and goBackgroundCount 2.
            long thisTimeDiff = SystemClock.elapsedRealtime() - startTimeForPause;
            diffTime = diffTime + thisTimeDiff;
            L.d("AdTimeManager" + " resumeAdPage" +
                    " activity=" + activity.getLocalClassName() +
                    ", thisTimeDiff=" + thisTimeDiff +
                    ", diffTime=" + diffTime +
                    ", goBackgroundCount=" + goBackgroundCount
            );
        }
    }

    /**
     * Only logs; the timing is written out through addRealAdShowTime.
     */
    public void closeAdPage(AdqWAdConfig adConfig, Boolean force) {

        L.d("AdTimeManager closeAdPage" +
                " adConfig=" + adConfig.networkName
        );
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDiffTime() {
        return diffTime;
    }

    public int getGoBackgroundCount() {
        return goBackgroundCount;
    }

    public void failAdPage(AdqWAdConfig adConfig, String errorMsg){
        L.d("AdTimeManager" + " failAdPage" +
                " adConfig=" + adConfig.networkName +
                ", errorMsg=" + errorMsg
        );

        // A failed show writes no event and clears the session timing and counters before the next
        // showAd.
        reset();
    }

    public String getSAdExtraPlatform() {
        return sAdExtraPlatform;
    }

    private AlneTixInfoBean alneTixInfoBean;

    public AlneTixInfoBean getAlneTixInfoBean() {
        return alneTixInfoBean;
    }

    public void setAlneTixInfoBean(AlneTixInfoBean alneTixInfoBean) {
        this.alneTixInfoBean = alneTixInfoBean;
    }

    private AdqWAdConfig currentAdConfig;

    public AdqWAdConfig getCurrentAdConfig() {
        return currentAdConfig;
    }
}
