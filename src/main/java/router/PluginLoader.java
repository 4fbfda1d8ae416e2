package router;

import java.util.HashMap;
import java.util.Map;

/** Builds the table of plugins by name. This project declares no plugins, so the table is empty. */
final class PluginLoader {
    private PluginLoader() {}

    static Map<String, PluginInfo> load() {
        return new HashMap<>();
    }
}
