/*
 * Wraps one jump-boost potion effect given to a player: the constructor applies it at once, and
 * the other methods ask whether it is still running or remove it. The effect is found by scanning
 * the player's active effects for one named "JUMP". The wasStopped flag lets only one endSession
 * call of either variant succeed; the two variants differ only in the message sent.
 */
package com.gmail.kr4mer.p.Uberjump;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class UberJumpSession {
	
	long lasts_ticks;
	int lasts_seconds;
	long start_time;
	int height_boost;
	Player player;
	String player_name;
	int maxHeight = 50;
	boolean wasStopped;
	
	public UberJumpSession(Player player, long ticks, int height)
	{
		this.player = player;
		this.lasts_ticks = ticks;
		this.start_time = getTime();
		this.lasts_seconds = (int) ticks/20;
		this.player_name = player.getPlayerListName();
		this.height_boost = height;
		this.wasStopped = false;
		startSession();
		hasEffect();
		
	}
	
	private void startSession()
	{
		// The amplifier is height_boost and the duration is lasts_ticks cast to int; passing true
		// to addPotionEffect replaces any JUMP effect the player already has.
		PotionEffect potEffect = new PotionEffect(PotionEffectType.getByName("JUMP"), (int) lasts_ticks, height_boost);
		player.addPotionEffect(potEffect, true);

	}
	
	public boolean hasEnded()
	{
		// An effect removed by other means, or one with no ticks left, both count as ended.
		if (hasEffect() && getRemainingTicks() > 0) return false;
		return true;
	}
	
	private boolean hasEffect()
	{
		// The effect is matched by its type name, and the first match is used.
		Object[] Effects = player.getActivePotionEffects().toArray();
		for (int x = 0; x < Effects.length; x++)
		{
			PotionEffect Effect = (PotionEffect) Effects[x];
			if ("JUMP".equals(Effect.getType().getName()))
			{
				return true;
			}
		}
		return false;
	}
	public int getRemainingTicks()
	{
		Object[] Effects = player.getActivePotionEffects().toArray();
		for (int x = 0; x < Effects.length; x++)
		{
			PotionEffect Effect = (PotionEffect) Effects[x];
			if ("JUMP".equals(Effect.getType().getName()))
			{
				// For an active effect this is the number of ticks it has left.
				return Effect.getDuration();
			}
		}
		return 0;
	}
	public boolean endSession(boolean forced)
	{
		// The first successful end sets wasStopped, so any later call of either variant returns
		// false and removes nothing.
		if (wasStopped == false)
		{
			try {
				player.removePotionEffect(PotionEffectType.getByName("JUMP"));
				player.sendMessage(ChatColor.RED + "The Uberjump effect has been disabled.");
				wasStopped = true;
				return true;
			} catch (Exception e)
			{
				// A failure leaves wasStopped false, so a later call can try again.
				return false;
			}
		}
		return false;
	}
	public boolean endSession()
	{
		if (wasStopped == false)
		{
			try {
				player.removePotionEffect(PotionEffectType.getByName("JUMP"));
				player.sendMessage(ChatColor.RED + "The Uberjump effect has worn off.");
				wasStopped = true;
				return true;
			} catch (Exception e)
			{
				return false;
			}
		}
		return false;
	}
	private long getTime() 
	{
	    // Whole seconds since the epoch.
	    return System.currentTimeMillis()/1000;
	}
}
