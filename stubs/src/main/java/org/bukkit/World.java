// Stand-in for the Bukkit API, not the real one: a flat world, stone below y 64 and air above.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class World {

	public Block getBlockAt(int x, int y, int z) {
		return new Block(y < 64 ? Material.STONE : Material.AIR);
	}

	/**
	 * Prints the blast and takes 4 health from each player within 2 blocks of it.
	 */
	public boolean createExplosion(double x, double y, double z, float power) {
		System.out.println("explosion at " + x + " " + y + " " + z + " power " + power);
		Vector centre = new Vector(x, y, z);
		for (Player player : Bukkit.getOnlinePlayers()) {
			if (player.getLocation().toVector().distance(centre) <= 2) player.damage(4);
		}
		return true;
	}
}
