package app.providers;

/** Supplies configuration; handed to DependencyHolder from outside. */
public interface ConfigProvider {
}
