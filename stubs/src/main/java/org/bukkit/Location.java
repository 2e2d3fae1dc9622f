// Stand-in for the Bukkit API, not the real one: a point in a world.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {

	private final World world;
	private final double x;
	private final double y;
	private final double z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getBlockX() {
		return toVector().getBlockX();
	}

	public int getBlockY() {
		return toVector().getBlockY();
	}

	public int getBlockZ() {
		return toVector().getBlockZ();
	}

	public Vector toVector() {
		return new Vector(x, y, z);
	}
}
