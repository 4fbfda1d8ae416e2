package app.providers;

/**
 * A source of configuration that the host hands to DependencyHolder.
 */
public interface ConfigProvider {
}
