// Stand-in for the Bukkit API, not the real one: the static door to the one server running.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public final class Bukkit {

	static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	public static Player[] getOnlinePlayers() {
		return server.players.values().toArray(new Player[0]);
	}

	/**
	 * The player whose name equals the given one, ignoring case; else those whose names contain it.
	 */
	public static List<Player> matchPlayer(String name) {
		List<Player> found = new ArrayList<Player>();
		for (Player player : getOnlinePlayers()) {
			if (player.getDisplayName().equalsIgnoreCase(name)) return List.of(player);
			if (player.getDisplayName().contains(name)) found.add(player);
		}
		return found;
	}
}
