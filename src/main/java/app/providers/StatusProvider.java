package app.providers;

/**
 * A source of status that the host hands to DependencyHolder.
 */
public interface StatusProvider {
}
