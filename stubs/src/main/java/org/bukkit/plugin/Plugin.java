// Stand-in for the Bukkit API, not the real one: a plug-in as the server knows it.
package org.bukkit.plugin;

public interface Plugin {

	String getName();

	void onEnable();

	void onDisable();
}
