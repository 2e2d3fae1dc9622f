/*
 * Drives the plug-in through org.bukkit.Server, loaded from target/classes, by typing console
 * lines and comparing what they print to standard output. Each test builds a fresh Server in
 * start, so players, permissions and effects begin empty. run clears the captured buffer first, so
 * each assertion sees only the output of its own lines.
 */
package com.gmail.kr4mer.p.Uberjump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The plug-in's jobs, typed at the stand-in server's console with the plug-in loaded through its
 * plugin.yml, as the start command loads it.
 */
class UberjumpTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// Autoflush puts each println into the buffer at once, and UTF-8 keeps the section sign of
		// the colour codes intact when run decodes the bytes.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new Server(new File("target/classes"));
	}

	/**
	 * Types the lines at the console and returns what they printed.
	 */
	private String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) server.console(line);
		return out.toString("UTF-8");
	}

	@Test
	void reloadTracksThePlayersOnlineAndClearsTheirEffects() throws Exception {
		run("join Alice", "perm Alice uberjump.change.self uberjump.explosions", "as Alice uj");
		// Reload disables the old instance, drops its listeners and scheduled tasks, and loads a
		// new one; the last log line names the player already online.
		assertEquals("[Uberjump] Has been disabled!\n[Uberjump] Has been enabled!\n[Uberjump] Alice\n", run("reload"));
		assertEquals("Alice: health 20, flying false\n", run("look Alice"));
		// A blast after the reload shows that the new instance still handles falls of a player who
		// joined before it.
		assertEquals("explosion at 0.0 64.0 0.0 power 1.0\n", run("fall Alice 6"));
	}

	@Test
	void stopDisables() throws Exception {
		assertEquals("[Uberjump] Has been disabled!\n", run("stop"));
	}

	@Test
	void ujForOneselfSwitchesTheBoostOnAndOff() throws Exception {
		run("join Alice", "perm Alice uberjump.change.self");
		assertTrue(run("as Alice uj").contains("[Alice] \u00A7aUberjump enabled - 1 Block(s), 600 Tick(s) or ~30 Second(s)"));
		assertEquals("Alice: health 20, flying false, JUMP amplifier 1 for 600 ticks\n", run("look Alice"));
		assertTrue(run("as Alice uj").contains("[Alice] \u00A7cThe Uberjump effect has been disabled."));
		assertEquals("Alice: health 20, flying false\n", run("look Alice"));
		assertTrue(run("as Alice uj").contains("Uberjump enabled"));
	}

	@Test
	void ujWithArgumentsBoostsTheNamedPlayer() throws Exception {
		run("join Alice", "join Bob", "perm Alice uberjump.change.time uberjump.change.height uberjump.change.other uberjump.maximum.3");
		// No player is named exactly "Bo", so Bukkit.matchPlayer falls back to names containing
		// it; -t5 is 5 seconds, or 100 ticks.
		String printed = run("as Alice uj -t5 -h3 Bo");
		assertTrue(printed.contains("[Bob] \u00A7aUberjump enabled - 3 Block(s), 100 Tick(s) or ~5 Second(s)"));
		// Server.command prints the usage only when onCommand returns false, so its absence shows
		// the command was accepted.
		assertFalse(printed.contains("[Alice] /uj"));
		assertEquals("Bob: health 20, flying false, JUMP amplifier 3 for 100 ticks\n", run("look Bob"));
		assertEquals("Alice: health 20, flying false\n", run("look Alice"));
		// Without -t, 2 blocks are expected to last 1200 ticks, twice the 600 that 1 block gets
		// above.
		assertTrue(run("as Alice uj -h2").contains("[Alice] \u00A7aUberjump enabled - 2 Block(s), 1200 Tick(s) or ~60 Second(s)"));
	}

	@Test
	void eachMissingPermissionIsNamed() throws Exception {
		run("join Alice");
		assertTrue(run("as Alice uj").contains("use this command. (\u00A7fuberjump.change.self"));
		assertTrue(run("as Alice uj -t5").contains("(\u00A7fuberjump.change.time"));
		assertTrue(run("as Alice uj -h1").contains("(\u00A7fuberjump.change.height"));
		assertTrue(run("as Alice uj Alice").contains("(\u00A7fuberjump.change.other"));
		assertEquals("Alice: health 20, flying false\n", run("look Alice"));
	}

	@Test
	void badValuesAreRefused() throws Exception {
		run("join Alice", "perm Alice uberjump.change.time uberjump.change.height uberjump.change.other");
		assertTrue(run("as Alice uj -tx").contains("'x' - Expected Integer."));
		assertTrue(run("as Alice uj -h").contains("'' - Expected Integer."));
		assertTrue(run("as Alice uj Zed").contains("Player 'Zed' not found."));
		assertEquals("Alice: health 20, flying false\n", run("look Alice"));
	}

	@Test
	void heightIsHeldToTheSendersRange() throws Exception {
		run("join Alice", "perm Alice uberjump.change.self uberjump.change.height");
		assertTrue(run("as Alice uj -h2").contains("(max. height 1)"));
		assertTrue(run("as Alice uj -h-1").contains("(min. height 0)"));
		// Of these, 50 is expected as the maximum and 3 as the minimum.
		run("perm Alice uberjump.minimum.4 uberjump.minimum.3 uberjump.maximum.8 uberjump.maximum.50");
		assertTrue(run("as Alice uj -h51").contains("(max. height 50)"));
		assertTrue(run("as Alice uj -h2").contains("(min. height 3)"));
		// With the minimum at 3, a plain uj is expected to give 3 blocks instead of 1.
		assertTrue(run("as Alice uj").contains("Uberjump enabled - 3 Block(s)"));
	}

	@Test
	void quitEndsTheBoost() throws Exception {
		run("join Alice", "perm Alice uberjump.change.self", "as Alice uj");
		// The quit event fires before Server removes the player, so the player still receives the
		// message.
		assertEquals("[Alice] \u00A7cThe Uberjump effect has been disabled.\n", run("quit Alice"));
		assertEquals("", run("tick 600"));
	}

	@Test
	void consoleIsRefused() throws Exception {
		assertEquals("/uj is a Player-Only command.\n", run("uj"));
	}

	@Test
	void boostWearsOff() throws Exception {
		run("join Alice", "perm Alice uberjump.change.self", "as Alice uj");
		// Player.tick drops a 600-tick effect on the 600th tick, so nothing is printed at 599.
		assertEquals("", run("tick 599"));
		assertEquals("[Alice] \u00A7cThe Uberjump effect has worn off.\n", run("tick 1"));
		assertEquals("Alice: health 20, flying false\n", run("look Alice"));
	}

	@Test
	void joinedPlayerLandingFromHighSetsOffABlast() throws Exception {
		run("join Alice", "join Bob", "perm Alice uberjump.explosions");
		// The first player joined at x 0 and lands at y 64, which gives the blast its coordinates.
		assertEquals("explosion at 0.0 64.0 0.0 power 1.0\n", run("fall Alice 6"));
		// 17 is 20 less the 6 − 3 = 3 fall damage from Server.fall, with nothing taken by the
		// blast.
		assertEquals("Alice: health 17, flying false\n", run("look Alice"));
		// Neither a 5-block fall nor a fall by a player lacking uberjump.explosions sets off a
		// blast.
		assertEquals("", run("fall Alice 5", "fall Bob 6"));
	}
}
