package mediation;

import adapter.ConfigFlagOne;

/**
 * The tertiary interstitial source is the ConfigFlagOne unit.
 */
public final class TertiaryAdSource {
    private TertiaryAdSource() {
    }

    public static ConfigFlagOne getInstance() {
        return ConfigFlagOne.getInstance();
    }
}
