/*
 * Starts three independent asynchronous A/B-test requests and keeps their results in static fields
 * that every caller of the singleton shares. start always enqueues the game traffic request and
 * the config-group request, then a traffic request for "PerformGP" and/or "FuncGP" only when the
 * matching listener set is non-empty. A successful traffic response carrying data.params
 * dispatches the listeners registered for that key through GpListenerDispatcher. The traffic and
 * game requests report request, success or failure stages to GlDataManager.thinking under catch
 * code 1240; the config-group request reports nothing.
 */
package abtest;

import android.app.Activity;

import app.adstore.EventBuilder;
import app.adstore.StringUtil;

import com.dortara.datareport.core.api.GlDataManager;

import gplistener.GpListenerDispatcher;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.jalvovia.ResultCallback;

import org.json.JSONObject;

import remoteconfig.AbTestGroupRequest;
import remoteconfig.GameTrafficRequest;
import remoteconfig.TrafficRequest;

public class AbtestManager {

  /**
   * Raw response body of the last successful config-group request; null until one succeeds, and
   * static, so all readers share it.
   */
  private static String configGroup;
  /**
   * Raw response body of the last successful GameTrafficRequest; null until then and replaced by
   * each later success.
   */
  private static String abTestResult ;
  /**
   * Listeners dispatched when a "PerformGP" traffic response arrives; start requests that key only
   * while this set holds at least one entry.
   */
  private final Set performGpListeners = new HashSet();
  private final Set funcGpListeners = new HashSet();

  /**
   * Lets the anonymous callbacks reach an instance's listener sets; it returns the live set
   * itself, not a copy.
   */
  static Set getFuncGpListeners(AbtestManager manager) {
    return manager.funcGpListeners;
  }

  static Set getPerformGpListeners(AbtestManager manager) {
    return manager.performGpListeners;
  }

  static String getAbTestResult() {
    return abTestResult;
  }

  static String getConfigGroup() {
    return configGroup;
  }

  static void setAbTestResult(String value) {
    abTestResult = value;
  }

  static void setConfigGroup(String value) {
    configGroup = value;
  }

  /**
   * Enqueues a TrafficRequest for projectKey; the callback picks the listener set from the key, so
   * only "PerformGP" and "FuncGP" lead to any dispatch.
   */
  private void fetchAbtestTraffic(final Activity activity, final String projectKey) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("getAbtestTrafficResult projectKey: ");
    stringBuilder.append(projectKey);
    new TrafficRequest(projectKey).enqueue(new ResultCallback() {
      public void onFailure(IOException e) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onFailure: ");
        stringBuilder.append(e.getMessage());
        GlDataManager.thinking.eventTracking("s_app_listener_catch", (new EventBuilder()).put("s_stage", "abtest_failure").put("s_catch_code", "1240").put("s_catch_msg", "AbtestTraffic").build());
      }

      // Dispatch needs both data and data.params in the JSON; if either is absent nothing is
      // dispatched, yet the success event below is still tracked.
      public void onSuccess(String response) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("getAbtestTrafficResult onSuccess: ");
        stringBuilder.append(response);
        try {
          JSONObject root = new JSONObject(response);
          if (root.has("data")) {
            JSONObject data = root.getJSONObject("data");
            if (data.has("params")) {
              data.getJSONObject("params");
              String str = projectKey;
              // keyIndex stays -1 for any other key, e.g. "Other" reaches neither branch below; 0
              // selects the PerformGP listeners and 1 the FuncGP ones. The hash test only gates
              // the equals check, which makes the final decision.
              byte keyIndex = -1;
              int i = str.hashCode();
              if (i != -1809859606) {
                if (i == 2115466957 && str.equals("FuncGP"))
                  keyIndex = 1;
              } else if (str.equals("PerformGP")) {
                keyIndex = 0;
              }
              // every registered listener for the key is dispatched in turn
              if (keyIndex != 0) {
                if (keyIndex == 1) {
                  Iterator iterator = AbtestManager.getFuncGpListeners(AbtestManager.this).iterator();
                  // Listeners are dispatched in the set's iteration order.
                  while (iterator.hasNext()) {
                    GpListenerDispatcher.dispatch(iterator.next());
                  }
                }
              } else {
                Iterator iterator = AbtestManager.getPerformGpListeners(AbtestManager.this).iterator();
                while (iterator.hasNext()) {
                  GpListenerDispatcher.dispatch(iterator.next());
                }
              }
            }
          }
        } catch (Exception exception) {
          // A malformed response or a listener throwing during dispatch lands here; the remaining
          // listeners of that pass are skipped and nothing is rethrown.
          StringBuilder stringBuilder2 = new StringBuilder();
          stringBuilder2.append("onSuccess: ");
          stringBuilder2.append(exception.getMessage());
        }
        // Runs after the try block, so success is reported for every response that reaches
        // onSuccess, whether it parsed or not.
        GlDataManager.thinking.eventTracking("s_app_listener_catch", (new EventBuilder()).put("s_stage", "abtest_success").put("s_catch_code", "1240").put("s_catch_msg", "AbtestTraffic").build());
      }
    });
    // The request stage is tracked as soon as enqueue returns, independent of the outcome
    // callbacks.
    GlDataManager.thinking.eventTracking("s_app_listener_catch", (new EventBuilder()).put("s_stage", "abtest_request").put("s_catch_code", "1240").put("s_catch_msg", "AbtestTraffic").build());
  }

  /**
   * Requests the config group only when StringUtil.isValid accepts AbTestGroupRequest's group id;
   * when skipped or failed, configGroup keeps its previous value and no event is tracked.
   */
  private void fetchConfigGroup() {
    if (StringUtil.isValid(AbTestGroupRequest.getConfigGroupId()))
      (new AbTestGroupRequest()).enqueue(new ResultCallback() {
        public void onFailure(IOException e) {}

        public void onSuccess(String response) {
          // Stores the whole response string unparsed, which is exactly what readConfigGroup later
          // returns.
          AbtestManager.setConfigGroup(response);
          StringBuilder stringBuilder = new StringBuilder();
          stringBuilder.append("configGroup = ");
          stringBuilder.append(AbtestManager.getConfigGroup());
        }
      });
  }

  /**
   * Success replaces abTestResult with the raw response; failure leaves it unchanged and only
   * tracks an abtest_failure event.
   */
  private void fetchGameAbtest() {
    (new GameTrafficRequest()).enqueue(new ResultCallback() {
      public void onFailure(IOException e) {
        GlDataManager.thinking.eventTracking("s_app_listener_catch", (new EventBuilder()).put("s_stage", "abtest_failure").put("s_catch_code", "1240").put("s_catch_msg", "GameAbtestTraffic").build());
      }

      public void onSuccess(String response) {
        AbtestManager.setAbTestResult(response);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("abTestResult = ");
        stringBuilder.append(AbtestManager.getAbTestResult());
        GlDataManager.thinking.eventTracking("s_app_listener_catch", (new EventBuilder()).put("s_stage", "abtest_success").put("s_catch_code", "1240").put("s_catch_msg", "GameAbtestTraffic").build());
      }
    });
    GlDataManager.thinking.eventTracking("s_app_listener_catch", (new EventBuilder()).put("s_stage", "abtest_request").put("s_catch_code", "1240").put("s_catch_msg", "GameAbtestTraffic").build());
  }

  /**
   * The holder class creates the instance on first use, and JVM class initialization guarantees it
   * is built once even under concurrent first calls.
   */
  public static AbtestManager getInstance() {
    return InstanceHolder.get();
  }

  /**
   * Null until the first successful game traffic response arrives.
   */
  public String readAbTestResult() {
    return abTestResult;
  }

  public String readConfigGroup() {
    return configGroup;
  }

  /**
   * Nothing here waits for responses; results arrive later in the callbacks, so reads right after
   * start may still see null or older values.
   */
  public void start(Activity activity) {
    fetchGameAbtest();
    fetchConfigGroup();
    // A key whose set is empty at this point is not requested in this call, so its listeners need
    // to be registered beforehand.
    if (!this.performGpListeners.isEmpty())
      fetchAbtestTraffic(activity, "PerformGP");
    if (!this.funcGpListeners.isEmpty())
      fetchAbtestTraffic(activity, "FuncGP");
  }

  private AbtestManager() {
  }

  private static abstract class InstanceHolder {
    private static final AbtestManager instance = new AbtestManager();

    static AbtestManager get() {
      return instance;
    }
  }
}
