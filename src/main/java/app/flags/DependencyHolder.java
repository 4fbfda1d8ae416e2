package app.flags;

import app.providers.ConfigProvider;
import app.providers.StatusProvider;

/**
 * Providers are set from outside. Setters overwrite any earlier value and accept null.
 */
public abstract class DependencyHolder {
    private static ConfigProvider configProvider;
    private static StatusProvider statusProvider;

    public static void setConfigProvider(ConfigProvider provider) {
        configProvider = provider;
    }

    public static void setStatusProvider(StatusProvider provider) {
        statusProvider = provider;
    }
}
