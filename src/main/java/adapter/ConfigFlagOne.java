package adapter;

/**
 * The backup source, loaded by execute and loadTertiary: the interstitial unit at entry 1 of the configured unit list.
 */
public class ConfigFlagOne extends ConfigFlagUnit {
    private static final ConfigFlagOne instance = new ConfigFlagOne();

    public static ConfigFlagOne getInstance() {
        return instance;
    }

    private ConfigFlagOne() {
        super(1);
    }
}
