package com.dortara.social.appreview;

/**
 * How AppReviewManager asks for a review: the store page, the store page in the Play Store app, or
 * Play's in-app review.
 */
public enum ReviewType {
    OpenStore_Review,
    Open_Custom_Store_Review,
    In_Review
}
