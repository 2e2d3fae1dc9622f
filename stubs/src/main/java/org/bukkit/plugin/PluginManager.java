// Stand-in for the Bukkit API, not the real one: knows the plug-ins by name and hands events to
// their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<Listener, Plugin>();

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void enablePlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
		plugin.onEnable();
	}

	/**
	 * Disables the plug-in, then forgets it and its listeners.
	 */
	public void disablePlugin(Plugin plugin) {
		plugin.onDisable();
		plugins.remove(plugin.getName());
		listeners.values().remove(plugin);
	}

	/**
	 * Hands the event to each registered method marked @EventHandler whose parameter fits it.
	 */
	public void callEvent(Object event) throws ReflectiveOperationException {
		for (Listener listener : new ArrayList<Listener>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
			}
		}
	}
}
