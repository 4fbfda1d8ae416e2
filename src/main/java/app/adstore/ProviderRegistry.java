package app.adstore;

/**
 * A fixed list with a single DefaultProvider. enabled starts false.
 */
public abstract class ProviderRegistry {

    public interface Provider {
    }

    private static class DefaultProvider implements Provider {
    }

    private static Provider[] providers = new Provider[]{
            new DefaultProvider(),
    };

    public static boolean enabled = false;
}
