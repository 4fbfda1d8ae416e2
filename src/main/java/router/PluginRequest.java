package router;

/** A request for a plugin by name; route fills in the handler, class name and enabled flag. */
public class PluginRequest {
    private final String name;
    private PluginHandler handler;
    private String className;
    private boolean enabled;

    public PluginRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PluginHandler getHandler() {
        return handler;
    }

    public String getClassName() {
        return className;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setHandler(PluginHandler handler) {
        this.handler = handler;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
