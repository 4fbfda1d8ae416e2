/*
 * Resolves a PluginRequest by name, checking the static pluginCache before the plugins map set by
 * loadPlugins, and copies the found handler, class name and enabled flag onto the request.
 */
package router;

import android.content.Context;

import cn.thinkingdata.android.utils.TDLog;

import java.util.HashMap;
import java.util.Map;

public abstract class PluginRouter {
    
    public static Map pluginCache = new HashMap<>();
    public static Map plugins;

    public static synchronized void loadPlugins(Context context) {
        plugins = PluginLoader.load();
    }

    /**
     * loadPlugins must run first: on a cache miss, plugins is dereferenced and would throw while
     * still null. Returns false and logs when neither map has the name.
     */
    public static boolean route(PluginRequest request) {
        PluginInfo info = (PluginInfo) pluginCache.get(request.getName());
        if (info == null) {
            info = (PluginInfo) plugins.get(request.getName());
        }
        if (info == null) {
            TDLog.e("ThinkingAnalytics.TRouter", "not find plugin：" + request.getName());
            return false;
        }
        request.setHandler(info.getHandler());
        request.setClassName(info.getClassName());
        request.setEnabled(info.isEnabled());
        return true;
    }
}
