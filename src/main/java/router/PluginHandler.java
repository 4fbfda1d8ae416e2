package router;

/** What handles a routed plugin request; the router copies it from the plugin's entry. */
public interface PluginHandler {
}
