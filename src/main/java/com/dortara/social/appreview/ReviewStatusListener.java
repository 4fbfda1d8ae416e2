package com.dortara.social.appreview;

/**
 * Told how a review request ended: message is one of AppReviewManager's STATUS_* values, data the
 * error text where there is one.
 */
public interface ReviewStatusListener {
    void onStatus(String message, String data);
}
