/*
 * Callbacks for ad readiness and revenue, each carrying AdStats, and for an SDK init result per
 * platform.
 */
package com.dortara.ad.almax.base;

import app.report.AdStats;

public interface AdListener {
    void adReadyNotify(AdStats adStats);

    void adRevenue(AdStats adStats);

    void adSDKInitResult(Boolean ret, String platform);
}
