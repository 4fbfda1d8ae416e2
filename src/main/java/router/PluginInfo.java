/*
 * Mutable record describing a routed plugin, holding the handler, class name and enabled flag that
 * PluginRouter copies onto a matching request.
 */
package router;

public class PluginInfo {
    private PluginHandler handler;
    private String className;
    private boolean enabled;

    /**
     * Leaves handler and className null and enabled false until the setters run.
     */
    public PluginInfo() {
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setHandler(PluginHandler handler) {
        this.handler = handler;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PluginHandler getHandler() {
        return handler;
    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Static shortcut that simply forwards to the four-argument constructor.
     */
    public static PluginInfo create(PluginHandler handler, String target, String pluginClass, boolean enable) {
        return new PluginInfo(handler, target, pluginClass, enable);
    }

    public PluginInfo(PluginHandler handler, String target, String pluginClass, boolean enable) {
        this.handler = handler;
        this.className = pluginClass;
        this.enabled = enable;
    }
}
