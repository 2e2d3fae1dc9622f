// Stand-in for the Bukkit API, not the real one: the materials of a flat world.
package org.bukkit;

public enum Material {
	AIR, WATER, STONE
}
