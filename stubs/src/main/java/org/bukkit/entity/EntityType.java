// Stand-in for the Bukkit API, not the real one: the kinds of entity.
package org.bukkit.entity;

public enum EntityType {
	PLAYER
}
