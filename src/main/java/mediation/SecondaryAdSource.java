package mediation;

import adapter.ConfigFlagTwo;

/**
 * The secondary interstitial source is the ConfigFlagTwo unit.
 */
public final class SecondaryAdSource {
    private SecondaryAdSource() {
    }

    public static ConfigFlagTwo getInstance() {
        return ConfigFlagTwo.getInstance();
    }
}
