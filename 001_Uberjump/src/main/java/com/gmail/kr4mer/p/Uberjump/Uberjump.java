/*
 * A Bukkit plugin that runs the /uj command, keeps one session per player display name in
 * PlayerList, and makes an explosion when a listed player lands after a long fall. Enabling the
 * plugin and each join add a null entry and remove any JUMP effect, so every player seen has a
 * key; quitting ends an active session. setUberjump works as a toggle: it ends a running session,
 * or else starts a new one and schedules its end. The heights a sender may use come from
 * permission nodes scanned between minHeight and maxHeight.
 */
package com.gmail.kr4mer.p.Uberjump;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class Uberjump extends JavaPlugin implements Listener{
	
	int maxHeight;
	int minHeight;
	Map<String, UberJumpSession> PlayerList = new HashMap<String, UberJumpSession>();
	
	public void onEnable(){
		maxHeight = 50;
		minHeight = -10;
		getLogger().info("Has been enabled!");
		getServer().getPluginManager().registerEvents(this, this);
		Player[] OnlinePlayers = Bukkit.getOnlinePlayers();
		for (int x = 0; x < OnlinePlayers.length; x++)
		{
			String name = OnlinePlayers[x].getDisplayName();
			OnlinePlayers[x].removePotionEffect(PotionEffectType.JUMP);
			// Null means the player is known but has no session.
			PlayerList.put(name, null);
			getLogger().info(name);
		}
	}
	public void onDisable(){
		getLogger().info("Has been disabled!");
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		String name = event.getPlayer().getDisplayName();
		PlayerList.put(name,null);
		event.getPlayer().removePotionEffect(PotionEffectType.JUMP);
	}
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent event)
	{
		String name = event.getPlayer().getDisplayName();
		if (PlayerList.get(name) != null)
		{
			// The forced variant tells the player the effect was disabled rather than worn off.
			PlayerList.get(name).endSession(true);
			PlayerList.put(name, null);
		}
	}
	
	private int getMaxHeight(Player player)
	{
		// The scan goes upward, so the last matching node is the highest one granted; with nodes
		// maximum.3 and maximum.10 the result is 10, and with none it is 1.
		int maxValue = 1;
		for (int h = minHeight; h <= maxHeight; h++)
		{
			if (player.hasPermission("uberjump.maximum." + h)) maxValue = h;
		}
		return maxValue;
	}
	private int getMinHeight(Player player)
	{
		// The scan goes downward, so the last match is the lowest one granted; with no nodes the
		// result is 0.
		int minValue = 0;
		for (int h = maxHeight; h >= minHeight; h--)
		{
			if (player.hasPermission("uberjump.minimum." + h)) minValue = h;
		}
		return minValue;
	}
	
	public void setUberjump(Player player, int time, int height)
	{
		UberJumpSession entry = PlayerList.get(player.getDisplayName());
		// With no entry, or with an ended session, a new session starts; a running one is only
		// ended.
		if (entry != null && !entry.hasEnded())
		{
			entry.endSession(true);
		} else {
			UberJumpSession UJS = new UberJumpSession(player,time,height);
			scheduleSessionEnd(UJS);
			PlayerList.put(player.getDisplayName(), UJS);
			player.sendMessage(ChatColor.GREEN + "Uberjump enabled - " + height + " Block(s), " + time + " Tick(s) or ~" + (time/20) + " Second(s)");
		}
	}
	private void scheduleSessionEnd(final UberJumpSession session)
	{
		// The task runs on the main thread after the session's own tick count.
		Plugin UJ = getServer().getPluginManager().getPlugin("Uberjump");
		getServer().getScheduler().scheduleSyncDelayedTask(UJ, new Runnable() {
			public void run()
			{
				// If the toggle already ended this session, wasStopped makes this call do nothing.
				session.endSession();
			}
		}, session.lasts_ticks);
	}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("uj"))
		{
			if (sender instanceof Player)
			{
				if (args.length == 0)
				{
					if (sender.hasPermission("uberjump.change.self"))
					{
						// Height 1 is used when the sender's range allows it, else the sender's
						// minimum, for 600 ticks (~30 s).
						if (getMinHeight((Player) sender) <= 1 && getMaxHeight((Player) sender) >= 1)
						{
							setUberjump((Player) sender, 600, 1);
						} else {
							setUberjump((Player) sender, 600, getMinHeight((Player) sender));
						}
					} else {
						sender.sendMessage(ChatColor.RED + "You do not have permission to use this command. (" + ChatColor.WHITE + "uberjump.change.self" + ChatColor.RED + ")");
					}
				} else if (args.length >= 1)
				{
					int height = 1;
					// The -t value is in seconds. The default 60 becomes 1200 ticks when passed
					// to setUberjump.
					int time = 60;
					Player player = (Player) sender;
					
					// Flags -tN and -hN set the time and height, and any other word names the
					// target; later arguments override earlier ones, so "/uj -h2 -h5 Steve" gives
					// Steve height 5.
					for (int a = 0; a < args.length; a++)
					{
						if (args[a].startsWith("-t"))
						{
							if (!sender.hasPermission("uberjump.change.time"))
							{
								sender.sendMessage(ChatColor.RED + "You do not have permission to change the effect time. (" + ChatColor.WHITE + "uberjump.change.time" + ChatColor.RED + ")");
								return false;
							}
							if (isIntNumber(args[a].substring(2)))
							{
								time = Integer.parseInt(args[a].substring(2));
							} else {
								sender.sendMessage(ChatColor.DARK_RED + "'" + args[a].substring(2) + "' - Expected Integer." );
								return false;
							}
						} else if (args[a].startsWith("-h"))
						{
							if (!sender.hasPermission("uberjump.change.height"))
							{
								sender.sendMessage(ChatColor.RED + "You do not have permission to change the effect height. (" + ChatColor.WHITE + "uberjump.change.height" + ChatColor.RED + ")");
								return false;
							}
							if (isIntNumber(args[a].substring(2)))
							{
								height = Integer.parseInt(args[a].substring(2));
							} else {
								sender.sendMessage(ChatColor.DARK_RED + "'" + args[a].substring(2) + "' - Expected Integer." );
								return false;
							}
						} else {
							if (!sender.hasPermission("uberjump.change.other"))
							{
								sender.sendMessage(ChatColor.RED + "You do not have permission to change Uberjump for other players. (" + ChatColor.WHITE + "uberjump.change.other" + ChatColor.RED + ")");
								return false;
							}
							player = getPlayer(args[a]);
							if (player == null)
							{
								sender.sendMessage(ChatColor.RED + "Player '" + args[a] + "' not found.");
								return false;
							}
						}
					}
					// The height is checked against the sender's permissions, not the target's.
					if (getMaxHeight((Player) sender) >= height && getMinHeight((Player) sender) <= height)
					{
						setUberjump(player,time*20,height);
						return true;
					} else if (getMaxHeight((Player) sender) < height)
					{
						sender.sendMessage(ChatColor.RED + "You don't have permission for this jump height. (max. height " + getMaxHeight((Player) sender) + ").");
						return false;
					} else {
						sender.sendMessage(ChatColor.RED + "You don't have permission for this jump height. (min. height " + getMinHeight((Player) sender) + ").");
						return false;
					}
				}
			} else {
				// Returning true stops Bukkit from printing the command's usage text.
				sender.sendMessage("/uj is a Player-Only command.");
				return true;
			}
		}
		return false;
	}
	private Player getPlayer(String name)
	{
		// Takes the first of Bukkit's name matches.
		Object[] OnlinePlayers = Bukkit.matchPlayer(name).toArray();
		if (OnlinePlayers.length > 0) return (Player) OnlinePlayers[0];
		return null;
	}
	private boolean isIntNumber(String num)
	{
	    try
	    {
	        // Anything Integer.parseInt accepts passes, including signs, so "-h-3" gives height
	        // -3.
	        Integer.parseInt(num);
	    } catch (NumberFormatException nfe)
	    {
	        return false;
	    }
	    return true;
	}
	public boolean hasUberJump(Player player)
	{
		// True for any key, including the null entries added at join, so it is true for every
		// player seen since enable or join.
		if (PlayerList.containsKey(player.getDisplayName())) return true;
		return false;
	}
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent evt)
	{
		if (hasUberJump(evt.getPlayer()))
		{
			Vector from = evt.getFrom().toVector();
			Vector to = evt.getTo().toVector();
			
			// Only downward moves go on; level or rising moves return early.
			if (from.getY() <= to.getY()) return;
			int x = to.getBlockX();
			int y = to.getBlockY();
			int z = to.getBlockZ();
			Block below = evt.getPlayer().getWorld().getBlockAt(x, y - 1, z);
			// A landing is a block below the destination that is neither air nor water.
			if ((below.getType() != Material.AIR) && (below.getType() != Material.WATER))
			{
				// The explosion needs a fall of more than 5 blocks and the uberjump.explosions
				// permission.
				if (evt.getPlayer().getFallDistance() > 5.0F)
				{
					if (!evt.getPlayer().hasPermission("uberjump.explosions")) return;
					// Flight is switched on before a power-1 explosion at the landing spot and off
					// after it, and health is set to 20 around it.
					evt.getPlayer().setAllowFlight(true);
					evt.getPlayer().setFlying(true);
					evt.getPlayer().getWorld().createExplosion(x, y, z,1F);
					evt.getPlayer().setHealth(20);
					evt.getPlayer().setHealth(20);
					evt.getPlayer().setFlying(false);
					evt.getPlayer().setHealth(20);
					evt.getPlayer().setAllowFlight(false);
				}
			}
		}
	}
}
