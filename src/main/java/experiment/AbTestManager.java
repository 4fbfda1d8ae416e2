/*
 * Routes interstitial and rewarded load and show calls to one of two ad stacks, and records which
 * ad plan this install received. initConfig must run first: it stores the numeric plan, reports it
 * through exposeAbTest and sets abEnabled from the remote config. The four routing methods read
 * abEnabled, so any call made before initConfig goes to AdManager. exposeAbTest passes the plan
 * through AbTestMerger so that the analytics super properties keep every plan seen in this
 * process.
 */
package experiment;

import android.app.Activity;
import android.util.Log;

import ad.mediation.AdManager;
import app.adstore.AdDataStore;
import app.adstore.EventBuilder;
import app.adstore.StringUtil;
import app.ads2.AdController;
import app.ads.mediation.MediationLogicCallback;
import adapter.AdError2;
import adapter.AdResult2;
import app.report.AdStats;
import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;
import app.startreport.AppStartReporter;

import com.dortara.datareport.core.api.GlDataManager;

import org.json.JSONObject;

/**
 * Applies the remote A/B configuration for ads.
 *
 * <p>{@link #initConfig(Activity, JSONObject, MediationLogicCallback)} stores the
 * {@code adwaynum} plan, reports its exposure, hands the config to {@link AdController}
 * and reads the {@code abtest} flag. When that flag is {@code "each"} the show/load
 * methods below go through {@link AdController}; otherwise they go through
 * {@link AdManager}.
 */
public class AbTestManager {
   /**
    * Instance state shared by the four routing methods; it changes only when initConfig finds an
    * abtest value.
    */
   private boolean abEnabled = false;

   /**
    * The holder class is initialised on its first use, so the single instance is created lazily,
    * and the JVM creates it exactly once.
    */
   public static AbTestManager getInstance() {
      return AbTestManagerHolder.getInstance();
   }

   /**
    * Forwards to AdController whatever abEnabled holds.
    */
   public void showAdWithCallback(Activity act, AdStats callback) {
      AdController.getInstance().onAdRevenue(act, callback);
   }

   /**
    * The caller string is used both as the storage key and as the way_id event property;
    * initConfig passes the numeric plan text, for example "3".
    */
   public void exposeAbTest(String caller) {
      String key = caller;
      String value =       AdDataStore.getInstance().getMmkv().getString(key, "");
      // On the first exposure of a plan, the current time in millis is stored under the plan key,
      // and later calls reuse that same value. For example, plan "3" keeps the timestamp from its
      // first run.
      if (StringUtil.isEmpty(value)) {
         value =  String.valueOf(System.currentTimeMillis());
          AdDataStore.getInstance().getMmkv().putString(key, value);
      }

      JSONObject activeAbTestJson = (new EventBuilder()).putString(key, value).build();
      JSONObject mergePayload = (new EventBuilder()).putObject("active_ab", activeAbTestJson).build();

     // mergeSafely returns null when merging fails, and that null is passed on to
     // setSuperProperties unchanged.
     JSONObject persistentProps = AbTestMerger.getInstance().mergeSafely(mergePayload);
               GlDataManager.setSuperProperties(persistentProps);

      EventBuilder builder = new EventBuilder();
         builder.putString("way_id", caller);
         JSONObject eventProps = builder.build();
       GlDataManager.thinking.eventTracking("s_user_data_AB", eventProps);
   }

   public void initConfig(Activity act, JSONObject config, MediationLogicCallback listener) {
       if (config.has("adwaynum")) {
         try {
            String adwaynum = config.getString("adwaynum");
            // Non-numeric text is skipped without storing anything, so the earlier max count stays
            // in effect.
            if (StringUtil.isNumeric(adwaynum)) {
               int maxNumber = Integer.parseInt(adwaynum);
                AdDataStore.getInstance().putIntSafe("adwaynum", maxNumber);
                AdDataStore.getInstance().setMaxCount(maxNumber);
               exposeAbTest(adwaynum);
            }
         } catch (Exception error) {
            Log.getStackTraceString(error);
         }
      }

     // Runs even when adwaynum is absent, reporting whatever max count the store already holds.
     AppStartReporter.reportAdDisplayStats(AdDataStore.getInstance().getMaxCount());
      // This runs before abtest is read, so abEnabled still holds its previous value while
      // AdController loads.
      AdController.getInstance().loadAd(act, config, listener);
       if (config.has("abtest")) {
         try {
            String interstitialValue = config.getString("abtest");
            // If abtest is missing or fails to read, abEnabled keeps its earlier value.
            abEnabled = StringUtil.matchesGroup("each", interstitialValue);
         } catch (Exception error) {
            Log.getStackTraceString(error);
         }
      }
   }

   /**
    * With abEnabled false, this method calls the show method of AdManager.InterstitialAdSlot.
    */
   public void loadInterstitial(Activity act, AdResult2 adData) {
      if (this.abEnabled) {
         AdController.getInstance().preloadInterstitial(adData);
      } else {
         AdManager.InterstitialAdSlot.show(act, adData);
      }
   }

   public void loadRewarded(Activity act, RewardLoadListener listener) {
      if (this.abEnabled) {
         AdController.getInstance().preloadRewarded(listener);
      } else {
         AdManager.RewardAdManager.load(act, listener);
      }
   }

   /**
    * With abEnabled false, this method calls the load method of AdManager.InterstitialAdSlot,
    * passing the placement first.
    */
   public void showInterstitial(Activity act, String placement, AdError2 listener) {
      if (this.abEnabled) {
         AdController.getInstance().showInterstitial(placement, listener);
      } else {
         AdManager.InterstitialAdSlot.load(placement, act, listener);
      }
   }

   public void showRewardedAd(Activity act, String placement, String custom, RewardAdListener listener) {
      if (this.abEnabled) {
         AdController.getInstance().showRewarded(placement, custom, listener);
      } else {
         AdManager.RewardAdManager.show(placement, act, listener);
      }
   }

   private AbTestManager() {
   }

   private abstract static class AbTestManagerHolder {
      private static final AbTestManager avertChromiumWarning = new AbTestManager();

      static AbTestManager getInstance() {
         return avertChromiumWarning;
      }
   }
}
