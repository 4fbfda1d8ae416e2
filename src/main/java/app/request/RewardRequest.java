package app.request;

/**
 * Retry policy of one reward source: how many backoff retries a failed load gets, and whether the
 * source reloads on close in place of the SDK's own auto retry.
 */
public class RewardRequest {
    /** When set, MaxAdHandler leaves the SDK's auto retry of this format on. */
    public static boolean autoRetryEnabled = false;

    private final int retryCount;
    private final boolean retryEnabled;

    private RewardRequest(Builder builder) {
        this.retryCount = builder.retryCount;
        this.retryEnabled = builder.retryEnabled;
    }

    public int getMaxRetryCount() {
        return retryCount;
    }

    public boolean shouldReloadOnClose() {
        return retryEnabled;
    }

    public boolean isAutoRetryDisabled() {
        return !retryEnabled;
    }

    public static class Builder {
        private int retryCount;
        private boolean retryEnabled;

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setRetryEnabled(boolean retryEnabled) {
            this.retryEnabled = retryEnabled;
            return this;
        }

        public RewardRequest build() {
            return new RewardRequest(this);
        }
    }
}
