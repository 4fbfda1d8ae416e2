/*
 * Receives a rewarded load's outcome: success with AdStats, or failure text with placement.
 */
package app.reward;

import app.report.AdStats;

public interface RewardLoadListener {

    void onRewardLoadSuccess(final AdStats stats);

    void onRewardLoadFile(String error, final String placement);
}
