package app.flags;

import app.adstore.StringUtil;
import app.remoteconfig.AbTestParams;

/**
 * Here the literal name comes first and the A/B test parameter second.
 */
public abstract class ExtraSwitches {

    public static boolean isExtra12002Enabled() {
        return StringUtil.matchesSwitch("is_extra_12002", AbTestParams.extraAbtestInterstitial);
    }

    public static boolean isRvExtra12002Enabled() {
        return StringUtil.matchesSwitch("rv_extra_12002", AbTestParams.extraAbtestReward);
    }
}
