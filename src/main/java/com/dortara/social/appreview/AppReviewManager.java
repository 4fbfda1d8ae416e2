/*
 * Asks the user for a store review in one of three ways chosen by ReviewType and reports the
 * outcome with one of the STATUS_* strings. The two store types fire a market intent and fall back
 * to the Play web page. In_Review requests a ReviewInfo from the Play review library and launches
 * the in-app flow with it. The in-app path reports later from Task callbacks, while the store path
 * reports before returning.
 */
package com.dortara.social.appreview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Opens the app's store page or runs Play's in-app review flow, and reports the end through the
 * listener.
 */
public class AppReviewManager {
    private static final String TAG = "AppReviewManager";
    public static final String STATUS_IN_REVIEW_END = "InReviewEnd";
    public static final String STATUS_IN_REVIEW_FAIL = "InReviewFail";
    public static final String STATUS_OPEN_STORE = "OpenStoreSuccess";
    public static final String STATUS_OPEN_STORE_FAIL = "OpenStoreFail";

    public void startReview(final Activity activity, ReviewType type, boolean isDebug, final ReviewStatusListener listener) {
        if (isDebug) {
            Log.d(TAG, "startReview " + type);
        }
        // Both store types go to openStore; only Open_Custom_Store_Review pins the intent to the
        // Play Store app.
        if (type != ReviewType.In_Review) {
            openStore(activity, type == ReviewType.Open_Custom_Store_Review, listener);
            return;
        }
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (!request.isSuccessful()) {
                // A failed request reports the exception's text. String.valueOf turns a missing
                // exception into "null" instead of throwing.
                listener.onStatus(STATUS_IN_REVIEW_FAIL, String.valueOf(request.getException()));
                return;
            }
            Task<Void> flow = manager.launchReviewFlow(activity, request.getResult());
            // The outcome of done is not read, so InReviewEnd is sent whether the flow succeeded
            // or failed.
            flow.addOnCompleteListener(done -> listener.onStatus(STATUS_IN_REVIEW_END, ""));
        });
    }

    /** The market page, in the Play Store app when asked; the web page where no store app opens it. */
    private void openStore(Activity activity, boolean playStoreApp, ReviewStatusListener listener) {
        String packageName = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (playStoreApp) {
            // With the intent pinned to the Play Store package, a device without that app throws
            // ActivityNotFoundException and falls through to the web URL.
            intent.setPackage("com.android.vending");
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                // Used when no installed app handles market: links, or when the pinned Play Store
                // app is missing.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                listener.onStatus(STATUS_OPEN_STORE_FAIL, e2.getMessage());
                return;
            }
        }
        // Reached after either intent starts, so this status does not say which page opened.
        listener.onStatus(STATUS_OPEN_STORE, "");
    }
}
