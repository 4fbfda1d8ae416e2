package banner;

import com.dortara.datareport.core.api.GlDataManager;

import org.json.JSONObject;

/**
 * Reports each banner impression's revenue as a ThinkingData event, under the event name that the
 * running A/B test gives.
 */
public final class BannerRevenueTracker {
    public static final Reporter INSTANCE = new Reporter();

    private BannerRevenueTracker() {}

    public static final class Reporter {
        private final Delegate delegate = new Delegate();

        public Delegate getDelegate() {
            return delegate;
        }
    }

    public static final class Delegate {
        private String eventName;

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        /** Sends nothing until an event name is set. */
        public void report(JSONObject properties) {
            if (eventName != null && !eventName.isEmpty()) {
                GlDataManager.thinking.eventTracking(eventName, properties);
            }
        }
    }
}
