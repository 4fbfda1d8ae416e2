package mediation;

import adapter.ConfigFlagThree;

/**
 * The primary interstitial source is the ConfigFlagThree unit.
 */
public final class PrimaryAdSource {
    private PrimaryAdSource() {
    }

    public static ConfigFlagThree getInstance() {
        return ConfigFlagThree.getInstance();
    }
}
