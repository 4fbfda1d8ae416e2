package adapter;

/**
 * The lead source, loaded by loadInterstitial and loadSecondary: the interstitial unit at entry 2 of the configured unit list.
 */
public class ConfigFlagTwo extends ConfigFlagUnit {
    private static final ConfigFlagTwo instance = new ConfigFlagTwo();

    public static ConfigFlagTwo getInstance() {
        return instance;
    }

    private ConfigFlagTwo() {
        super(2);
    }
}
