// Stand-in for Play's in-app review ReviewManagerFactory (an AAR, not served here): the review
// flow is granted at once and its launch shows nothing; it is logged and counted in `launches`.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class ReviewManagerFactory {
    public static int launches;

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Task<>(new ReviewInfo(), null);
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                launches++;
                Log.i("ReviewManager", "in-app review launched for " + activity.getPackageName());
                return new Task<>(null, null);
            }
        };
    }
}
