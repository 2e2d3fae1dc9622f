// Stand-in for a Bukkit server, not the real one: it loads one plug-in jar (or classes folder)
// through its plugin.yml, enables it, and plays the console and the players from the lines that
// it reads on standard input, one at a time, until "stop" or the end of input (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final World world = new World();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};
	private final File file;
	private JavaPlugin plugin;
	private Map<String, Map<String, String>> commands;
	private int joined;

	public Server(File file) throws Exception {
		Bukkit.server = this;
		this.file = file;
		load();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				if (!server.console(line)) return;
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		server.console("stop");
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Loads the plug-in anew from its file, as its plugin.yml describes it, and enables it.
	 */
	@SuppressWarnings("unchecked")
	private void load() throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Map<String, String>>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.setName((String) description.get("name"));
		pluginManager.enablePlugin(plugin);
	}

	/**
	 * Does what one console line says; false once the server has stopped.
	 */
	public boolean console(String line) throws Exception {
		String[] words = line.trim().split(" +");
		Player player = players.get(words.length > 1 ? words[1] : null);
		switch (words[0]) {
		case "":
			break;
		case "join":
			player = new Player(words[1], new Location(world, 16 * joined++, 64, 0));
			players.put(words[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
			break;
		case "perm":
			for (int i = 2; i < words.length; i++) player.addPermission(words[i]);
			break;
		case "as":
			command(player, Arrays.copyOfRange(words, 2, words.length));
			break;
		case "tick":
			for (int i = Integer.parseInt(words[1]); i > 0; i--) {
				for (Player online : players.values()) online.tick();
				scheduler.tick();
			}
			break;
		case "fall":
			fall(player, Integer.parseInt(words[2]));
			break;
		case "look":
			System.out.println(player);
			break;
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(player));
			players.remove(words[1]);
			break;
		case "reload":
			disable();
			load();
			break;
		case "stop":
			disable();
			return false;
		default:
			command(console, words);
		}
		return true;
	}

	private void disable() {
		pluginManager.disablePlugin(plugin);
		scheduler.cancelTasks(plugin);
	}

	/**
	 * Hands the command to the plug-in whose plugin.yml names it, and sends its usage to the
	 * sender when onCommand returns false.
	 */
	private void command(CommandSender sender, String[] words) {
		Map<String, String> command = commands.get(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(command.get("usage").replace("<command>", words[0]));
		}
	}

	/**
	 * Drops the player from the given height onto the ground, one block a move, and lands: fall
	 * damage of 3 less than the height, unless a handler cancels it.
	 */
	private void fall(Player player, int blocks) throws ReflectiveOperationException {
		int x = player.getLocation().getBlockX();
		for (int y = 64 + blocks; y > 64; y--) {
			Location to = new Location(world, x, y - 1, 0);
			player.setFallDistance(player.getFallDistance() + 1);
			pluginManager.callEvent(new PlayerMoveEvent(player, new Location(world, x, y, 0), to));
			player.teleport(to);
		}
		if (blocks > 3) {
			EntityDamageEvent damage = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL);
			pluginManager.callEvent(damage);
			if (!damage.isCancelled()) player.damage(blocks - 3);
		}
		player.setFallDistance(0);
	}
}
