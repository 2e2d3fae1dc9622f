/*
 * Plugin entry point that grants timed jump and speed sessions through the /uj command and cancels
 * fall damage. PlayerList maps a player's display name to that player's UberJumpSession, or to
 * null while no session is active; enable and join add the player with null, and quit ends and
 * clears the session. setUberjump toggles a session and schedules its end after the session's tick
 * length. The damage listener reads the same map to cancel falls and, for sessions with explosions
 * on, to set off a delayed explosion where the player landed.
 */
package com.gmail.kr4mer.p.Uberjump;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;

public final class Uberjump extends JavaPlugin implements Listener {
	
	int maxHeight;
	int minHeight; 
	/**
	 * Keys are display names, so each lookup must use getDisplayName to match.
	 */
	Map<String,UberJumpSession> PlayerList = new HashMap<String,UberJumpSession>();
	
    @Override 
    public void onEnable() {
       	// Bounds of the permission range that getMaxHeight and getMinHeight scan.
       	maxHeight = 25;
    	minHeight = -10;
    	this.getLogger().info("Has been enabled!");
		getServer().getPluginManager().registerEvents(this, this);

    	//Add online Players and remove their Jump Effects
    	Player[] OnlinePlayers = Bukkit.getOnlinePlayers(); 
    	for(int x = 0; x < OnlinePlayers.length; x++) {
    		String name = OnlinePlayers[x].getDisplayName(); 
    		OnlinePlayers[x].removePotionEffect(PotionEffectType.JUMP);
    		OnlinePlayers[x].removePotionEffect(PotionEffectType.SPEED);
    		// A null value marks a known player with no active session.
    		PlayerList.put(name, null);
    	}
    	
    }
    @Override
    public void onDisable() {
 	    this.getLogger().info("Has been disabled!");
 	    
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event){    	
    	//Add Players and remove Jump Effects
    	
    	String name = event.getPlayer().getDisplayName(); 
    	PlayerList.put(name, null);
	    event.getPlayer().removePotionEffect(PotionEffectType.JUMP);
	    event.getPlayer().removePotionEffect(PotionEffectType.SPEED);
	}
    
    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent event){    	
    		//End Player Session
    		String name = event.getPlayer().getDisplayName(); 
    		if(PlayerList.get(name) != null) {
    			PlayerList.get(name).endSession(true);
    			// The session is ended but the key is kept with null.
    			PlayerList.put(name, null);
    		}
    	
    }
    

    /**
     * Scans upward, so the last match is the highest permitted value: with uberjump.maximum.3 and
     * uberjump.maximum.10 it returns 10, and with neither it returns 1.
     */
    private int getMaxHeight(Player player) {
    	//Determine the Highest Permission of a Player.
    	int maxValue = 1;
    	for(int h = minHeight; h <= maxHeight; h++) {
    		if(player.hasPermission("uberjump.maximum." + h))
    			maxValue = h; 
    	}
    	return maxValue; 
    }
    /**
     * Scans downward, so the last match is the lowest permitted value: with uberjump.minimum.2 and
     * uberjump.minimum.-5 it returns -5, and with neither it returns 0.
     */
    private int getMinHeight(Player player) {
       	//Determine the Lowest Permission of a Player.
    	int minValue = 0;
    	for(int h = maxHeight; h >= minHeight; h--) {
    		if(player.hasPermission("uberjump.minimum." + h))
    			minValue = h; 
    	}
    	return minValue; 
    }
    
    public void setUberjump(Player player,int time,int height,boolean explosions) {
    	//Set Uberjump/Update Uberjump
    	UberJumpSession entry = PlayerList.get(player.getDisplayName());
    	// Acts as a toggle: a running session is ended and no new one starts, so the caller has to
    	// issue the command again to get a new session with new settings.
    	if(entry != null && !entry.hasEnded()) {
    		entry.endSession(true);
    	}else{
    		UberJumpSession UJS = new UberJumpSession(player,time,height,explosions);
    		// If this session is later ended by the toggle, its task finds wasStopped set and does
    		// nothing, so it cannot strip a newer session's effects.
    		scheduleSessionEnd(UJS);
    		PlayerList.put(player.getDisplayName(), UJS);
	        player.sendMessage(ChatColor.GREEN + "Uberjump enabled - " + height + " Block(s), " + time + " Tick(s) or ~" + time/20 + " Second(s)");
		}
    }
    
    
    private void scheduleSessionEnd(final UberJumpSession session) {
    	
    	// The scheduler needs the owning plugin, looked up by its registered name.
    	Plugin UJ = getServer().getPluginManager().getPlugin("Uberjump"); 
		getServer().getScheduler().scheduleSyncDelayedTask(UJ,
			    new Runnable() {
			        public void run() {
			        	session.endSession(); 
			        }
			    }, session.lasts_ticks);
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	
    	//Determine Command
        if (cmd.getName().equalsIgnoreCase("uj")) {
            
        	//Check if Sender is Player (/uj is a player only command)
        	if(!( sender instanceof Player) ){
        		sender.sendMessage("/uj is a Player-Only command.");
    			return true; 
    		}
        	
        	//When no Arguments given, perform Command for the player.
            if(args.length == 0) {

            	//Check permission
				if(sender.hasPermission("uberjump.change.self")){
            		// With no arguments the session lasts 600 ticks at height 1 when 1 lies within
            		// the sender's minimum and maximum; otherwise the sender's minimum height is
            		// used.
            		if(getMinHeight((Player) sender) <= 1 && getMaxHeight((Player) sender) >= 1)
            			this.setUberjump((Player) sender, 600, 1, false);
            		else
            			this.setUberjump((Player) sender, 600, this.getMinHeight((Player) sender), false);
            				
            		
            	}else
            		sender.sendMessage(ChatColor.RED + "You do not have permission to use this command. (" + ChatColor.WHITE + "uberjump.change.self" + ChatColor.RED + ")");
            	
            	
            //At least one argument given. Let's parse it.
            }else if( args.length >= 1){
            	//Default Settings
				int height = 1;
				// Seconds; multiplied by 20 at the height check, so the default gives 1200 ticks.
				int time = 60;
				boolean explosions = false;
				Player player = (Player) sender; 
            	
            	//parse arguments.
            	for(int a = 0; a < args.length; a++) {
            		
                	//Time += Argument
            		if(args[a].startsWith("-t")) {
            			//Time +=

            			if(!sender.hasPermission("uberjump.change.time")){
            				sender.sendMessage(ChatColor.RED + "You do not have permission to change the effect time. (" + ChatColor.WHITE + "uberjump.change.time" + ChatColor.RED + ")");
            				return false; 
            			}
            			
            			// The number follows the two-character flag directly, as in -t30 for 30
            			// seconds.
            			if(this.isIntNumber(args[a].substring(2)))
            				time = Integer.parseInt(args[a].substring(2)); 
            			else{
            				//Send Error and return false (Help Command)
            				sender.sendMessage(ChatColor.DARK_RED + "'" + args[a].substring(2) + "' - Expected Integer." );
            				return false;
            			}
            			
            		}else if(args[a].startsWith("-h")){
            			//Height +=
            			
            			if(!sender.hasPermission("uberjump.change.height")){
            				sender.sendMessage(ChatColor.RED + "You do not have permission to change the effect height. (" + ChatColor.WHITE + "uberjump.change.height" + ChatColor.RED + ")");
            				return false; 
            			}
            			
            			if(this.isIntNumber(args[a].substring(2))){
            				//Yes it is an Integer
            				height = Integer.parseInt(args[a].substring(2));         				
            			}else{
            				//Send Error and return false (Help Command)
            				sender.sendMessage(ChatColor.DARK_RED + "'" + args[a].substring(2) + "' - Expected Integer." );
            				return false; 
            			}
            			
            		}else if(args[a].startsWith("-e")){
            			//Explosions += 
            			if(!sender.hasPermission("uberjump.explosions")){
            				sender.sendMessage(ChatColor.RED + "You do not have permission to enable explosions. (" + ChatColor.WHITE + "uberjump.explosions" + ChatColor.RED + ")");
            				return false; 
            			}
            			
            			// The text after -e must be "enabled" or "disabled" in any letter case;
            			// anything else is rejected.
            			this.getLogger().info(args[a].substring(2));
            			if(args[a].substring(2).equalsIgnoreCase("enabled"))
            				explosions = true; 
            			else if(args[a].substring(2).equalsIgnoreCase("disabled"))
            				explosions = false;
            			else{
            				//Send Error and return false (Help Command)
            				sender.sendMessage(ChatColor.DARK_RED + "'" + args[a].substring(2) + "' - Expected boolean." );
            				return false; 
            			}

            		}else{
            			//Player +=
            			
            			if(!sender.hasPermission("uberjump.change.other")){
            				sender.sendMessage(ChatColor.RED + "You do not have permission to change Uberjump for other players. (" + ChatColor.WHITE + "uberjump.change.other" + ChatColor.RED + ")");
            				return false; 
            			}          			
            			
            			// Any argument that is not one of the three flags is taken as a target
            			// player, and the last one given wins.
            			Player f_player = this.getPlayer(args[a]);
            			if(f_player != null){
            				player = f_player;
            			}else{
            				//Send Error and return false (Help Command)
	            			sender.sendMessage(ChatColor.RED + "Player '" + args[a] + "' not found." );
	            			return false; 
            			}
            			
            			
            		}
            	}
            	
            	//Height Check against the sender's height permissions
            	if(this.getMaxHeight((Player) sender) >= height && this.getMinHeight((Player) sender) <= height){
            		this.setUberjump(player, time*20, height, explosions);
            		return true;
            	}else
            		if(this.getMaxHeight((Player) sender) < height)
            			sender.sendMessage(ChatColor.RED + "You don't have permission for this jump height. (max. height " + this.getMaxHeight((Player) sender) + ").");
            		else
            			sender.sendMessage(ChatColor.RED + "You don't have permission for this jump height. (min. height " + this.getMinHeight((Player) sender) + ").");
            	
            	// Returning false makes the server show the command's usage text.
            	return false; 
            }
    		
        }
        
    	//Printing out Usage of command (Always return false on major/minor errors to show this)
        return false;
    }
    
    private Player getPlayer(String name) {
		// Takes the first of the server's matches for the given name.
		Object[] OnlinePlayers = Bukkit.matchPlayer(name).toArray(); 
		if(OnlinePlayers.length > 0) {
			return (Player) OnlinePlayers[0]; 
		}
		return null; 
	}
    
    private boolean isIntNumber(String num) {
	    try {
	        Integer.parseInt(num);
	    } catch (NumberFormatException nfe) {
	        return false;
	    }
	    return true;
	}
    
    public boolean hasUberJump(Player player){ 
    	// containsKey is true even for null entries, so every player added on enable or join
    	// passes this check.
    	if(PlayerList.containsKey(player.getDisplayName()))
    		return true;
    	else
    		return false;
    }
    
    @EventHandler
    public void onPlayerDamage(EntityDamageEvent evt) {
    	if(evt.getEntity().getType().equals(EntityType.PLAYER)) {
    		final Player player = (Player) evt.getEntity();
    		final Location loc = player.getLocation();
    		final int x = loc.getBlockX();
    		final int y = loc.getBlockY();
    		final int z = loc.getBlockZ();
    		// All fall damage to such players is cancelled, whether or not a session is running.
    		if(hasUberJump(player) && evt.getCause().equals(EntityDamageEvent.DamageCause.FALL)) {
        		evt.setCancelled(true);
        		// Only falls of more than 5 blocks, in a session with explosions on, lead to an
        		// explosion.
        		if((player.getFallDistance() > 5)){
        			UberJumpSession session = PlayerList.get(player.getDisplayName());
        			if(session != null && session.explosions) {
	        			Plugin UJ = this.getServer().getPluginManager().getPlugin("Uberjump");
    		           	// Runs 5 ticks later, one block below the block coordinates captured when
    		           	// the damage happened.
    		           	this.getServer().getScheduler().scheduleSyncDelayedTask(UJ, new Runnable(){
    	        		    public void run(){
    	        		    	
    	        		    	//Explode below the landing spot without hurting the player
    	        		    	final int health = player.getHealth(); 
    	            		    player.getWorld().createExplosion(x, y-1, z, 1.0f);
    	            		    // Health read before the explosion is set back afterwards, so any
    	            		    // damage the player took from it is undone.
    	            		    player.setHealth(health); 
    	        		    	
    	        		    }
    	        			 
    	    		    	}, 5);           		    		
        			}
        		}
        	}
    	}
        	
    	
    }
}
