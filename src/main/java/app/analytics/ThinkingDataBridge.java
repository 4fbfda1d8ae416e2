/*
 * Exposes one static listener that forwards SDK analytics callbacks to GlDataManager. Events go to
 * its thinking tracker, event properties become super properties, and user properties go to
 * user_set or user_uniqAppend.
 */
package app.analytics;

import com.fenletra.sdk.IGlDataManagerThinkingListener;
import com.dortara.datareport.core.api.GlDataManager;

import org.json.JSONObject;

public abstract class ThinkingDataBridge {
    /**
     * A public, reassignable static field, so code that reads it after it is replaced gets the new
     * listener.
     */
    public static IGlDataManagerThinkingListener thinkingListener = new IGlDataManagerThinkingListener() {
        @Override
        public void onData(String eventName, JSONObject properties) {
            GlDataManager.thinking.eventTracking(eventName, properties);
        }

        @Override
        public void onEventProperties(JSONObject properties) {
            GlDataManager.setSuperProperties(properties);
        }

        @Override
        public void onUserSet(JSONObject properties) {
            GlDataManager.thinking.user_set(properties);
        }

        @Override
        public void onUserUniqAppend(JSONObject properties) {
            GlDataManager.thinking.user_uniqAppend(properties);
        }
    };
}
