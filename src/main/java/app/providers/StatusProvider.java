package app.providers;

/** Supplies status; handed to DependencyHolder from outside. */
public interface StatusProvider {
}
