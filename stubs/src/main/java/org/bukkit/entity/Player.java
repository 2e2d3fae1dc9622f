// Stand-in for the Bukkit API, not the real one: a player with the permissions given, active
// potion effects, health, fall distance and flight, and the place where the player stands.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements CommandSender, Entity {

	private final String name;
	private final Set<String> permissions = new HashSet<String>();
	private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<PotionEffectType, PotionEffect>(PotionEffectType.class);
	private Location location;
	private float fallDistance;
	private int health = 20;
	private boolean allowFlight;
	private boolean flying;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getDisplayName() {
		return name;
	}

	public String getPlayerListName() {
		return name;
	}

	public EntityType getType() {
		return EntityType.PLAYER;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String name) {
		return permissions.contains(name);
	}

	public void addPermission(String name) {
		permissions.add(name);
	}

	/**
	 * Adds the effect; one of the same type already active is replaced only when forced.
	 */
	public boolean addPotionEffect(PotionEffect effect, boolean force) {
		if (!force && effects.containsKey(effect.getType())) return false;
		effects.put(effect.getType(), effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<PotionEffect>(effects.values());
	}

	/**
	 * One tick passes: each effect has one tick less, and is gone when none are left.
	 */
	public void tick() {
		for (PotionEffect effect : getActivePotionEffects()) {
			if (effect.getDuration() > 1) {
				effects.put(effect.getType(), new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier()));
			} else {
				effects.remove(effect.getType());
			}
		}
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public float getFallDistance() {
		return fallDistance;
	}

	public void setFallDistance(float fallDistance) {
		this.fallDistance = fallDistance;
	}

	public void setAllowFlight(boolean allowFlight) {
		this.allowFlight = allowFlight;
		if (!allowFlight) flying = false;
	}

	public void setFlying(boolean flying) {
		this.flying = flying && allowFlight;
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	/**
	 * Takes the damage from the player's health, which stays at 0 or above.
	 */
	public void damage(int amount) {
		health = Math.max(0, health - amount);
	}

	/**
	 * The line that the stand-in server's "look" prints.
	 */
	@Override
	public String toString() {
		String line = name + ": health " + health + ", flying " + flying;
		for (PotionEffect effect : effects.values()) {
			line += ", " + effect.getType().getName() + " amplifier " + effect.getAmplifier() + " for " + effect.getDuration() + " ticks";
		}
		return line;
	}
}
