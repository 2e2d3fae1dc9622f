/*
 * Gives one player a timed jump and speed potion effect and tracks whether it is still running.
 * The constructor applies both effects at once. hasEnded and getRemainingTicks read the player's
 * live JUMP effect rather than the stored timing. Both endSession variants remove the two effects,
 * send a message and set wasStopped, so only the first call of either one has any effect.
 */
package com.gmail.kr4mer.p.Uberjump;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class UberJumpSession {
	
	int maxHeight = 50;
	long start_time;
	long lasts_ticks;
	int lasts_seconds;
	int height_boost;
	Player player;
	String player_name;
	boolean wasStopped;
	boolean explosions; 

	public UberJumpSession(Player player, long ticks, int height, boolean explosions) {
		this.player = player;
		lasts_ticks = ticks;
		start_time = getTime(); 
		// Integer division, so 600 ticks gives 30 and 65 ticks gives 3.
		lasts_seconds = (int) ticks/20; 
		player_name = player.getPlayerListName();
		this.height_boost = height;
		wasStopped = false;
		this.explosions = explosions;
		this.startSession(); 
		
		hasEffect();
	}
	
	private void startSession() {
		
		PotionEffect jumpEffect = new PotionEffect(PotionEffectType.getByName("JUMP"),(int) lasts_ticks,height_boost);
		// The speed amplifier is half the height boost, rounded down by integer division: a boost
		// of 1 gives 0 and a boost of 5 gives 2.
		PotionEffect speedEffect = new PotionEffect(PotionEffectType.getByName("SPEED"),(int) lasts_ticks,height_boost/2);
		player.addPotionEffect(jumpEffect, true);
		player.addPotionEffect(speedEffect, true);
		
	}
	
	public boolean hasEnded() {
				
		// The session counts as over once no JUMP effect is found, which covers one removed
		// elsewhere, or once that effect's duration reaches 0.
		if(hasEffect() && (this.getRemainingTicks() > 0))
				return false;
		else
			return true;
	}
	
	private boolean hasEffect() {
		//Check if Effect still active (May be interrupted by other Jump Effect Session)
		Object[] Effects = player.getActivePotionEffects().toArray(); 
		for (int x = 0; x < Effects.length; x++) {
			PotionEffect Effect = (PotionEffect) Effects[x];
			if("JUMP".equals(Effect.getType().getName()))
				return true;
		}
		return false;
	}
	
	public int getRemainingTicks() {
		//Get remaining duration
		Object[] Effects = player.getActivePotionEffects().toArray(); 
		for (int x = 0; x < Effects.length; x++) {
			PotionEffect Effect = (PotionEffect) Effects[x];
			if("JUMP".equals(Effect.getType().getName()))
				return Effect.getDuration();
		}
		return 0;
		
	}
	
	
	public boolean endSession(boolean forced) {
		
		if(!wasStopped) {
			// An exception skips setting wasStopped and returns false, so a later call to either
			// variant can still run.
			try {
				//Remove Effects
				player.removePotionEffect(PotionEffectType.getByName("JUMP"));
				player.removePotionEffect(PotionEffectType.getByName("SPEED"));
				
				//Send informative Message
				player.sendMessage(ChatColor.RED + "The Uberjump effect has been disabled.");
				wasStopped = true;
				return true;
			} catch (Exception e) {}
		}
		return false;
	}
	
	/**
	 * Called by the delayed task when the full duration has passed; it differs from
	 * endSession(boolean) only in its message.
	 */
	public boolean endSession() {
		
		if(!wasStopped) {
			try {
				//Remove Effects
				player.removePotionEffect(PotionEffectType.getByName("JUMP"));
				player.removePotionEffect(PotionEffectType.getByName("SPEED"));
				
				//Send informative Message
				player.sendMessage(ChatColor.RED + "The Uberjump effect has worn off.");
				wasStopped = true; 
				return true;
			} catch (Exception e) {}
		}
		return false;
	}
	
	private long getTime() {
		 // Gives whole seconds since the epoch, not server ticks.
		 return System.currentTimeMillis() / 1000;
	}
	
}
