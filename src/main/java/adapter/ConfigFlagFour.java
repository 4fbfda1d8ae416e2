package adapter;

/**
 * A fourth unit, counted among the ready ads: the interstitial unit at entry 3 of the configured unit list.
 */
public class ConfigFlagFour extends ConfigFlagUnit {
    private static final ConfigFlagFour instance = new ConfigFlagFour();

    public static ConfigFlagFour getInstance() {
        return instance;
    }

    private ConfigFlagFour() {
        super(3);
    }
}
