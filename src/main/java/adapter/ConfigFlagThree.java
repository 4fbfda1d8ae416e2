package adapter;

/**
 * The main source, loaded by preload and loadPrimary: the interstitial unit at entry 0 of the configured unit list.
 */
public class ConfigFlagThree extends ConfigFlagUnit {
    private static final ConfigFlagThree instance = new ConfigFlagThree();

    public static ConfigFlagThree getInstance() {
        return instance;
    }

    private ConfigFlagThree() {
        super(0);
    }
}
