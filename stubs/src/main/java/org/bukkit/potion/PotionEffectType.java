// Stand-in for the Bukkit API, not the real one: the kinds of potion effect. A type's name is its
// constant's own, so it is the same string as the literal "JUMP" or "SPEED".
package org.bukkit.potion;

public enum PotionEffectType {
	JUMP, SPEED;

	public static PotionEffectType getByName(String name) {
		return valueOf(name);
	}

	public String getName() {
		return name();
	}
}
