package app.callback;

/**
 * Answers AdAdapter.init with whether the ad SDK is initialized.
 */
public interface AdInitCallback {
    void onInitComplete(boolean success);
}
