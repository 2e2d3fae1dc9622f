// Stand-in for the Bukkit API, not the real one: a thing in the world.
package org.bukkit.entity;

public interface Entity {

	EntityType getType();
}
