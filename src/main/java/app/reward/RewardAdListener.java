/*
 * Receives show, show-failure, click and close events for a rewarded ad, each with its AdStats.
 */
package app.reward;

import app.report.AdStats;

public interface RewardAdListener {

    void onRewardAdShowSuccess(AdStats stats);

    void onRewardAdShowError(AdStats stats, String error);

    void onRewardAdClicked(AdStats stats);

    void onRewardAdClosed(AdStats stats, Boolean rewardState);
}
