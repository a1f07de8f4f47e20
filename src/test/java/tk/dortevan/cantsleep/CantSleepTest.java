/*
 * Checks the plugin end to end by feeding console lines to a Server and matching the exact lines
 * it records in server.output, plus what the plugin leaves in config.yml and players.yml on disk.
 * Every test first calls start, which clears the data folder, writes any config text and builds a
 * Server that loads and enables the plugin. After that, run sends bed, leave, tick and command
 * lines, and the assert helpers read back the output or re-read the files. Tests share the server
 * field and the folder on disk, so they rely on start wiping it each time.
 */
package tk.dortevan.cantsleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

//Each test starts the stand-in server as its console does, in a fresh plugins/ folder, and acts as a player would
public class CantSleepTest
{
	/**
	 * Relative to the working directory; start deletes the files inside it before each server is
	 * built.
	 */
	private static final File FOLDER = new File("plugins/CanNotSleep");
	private static final File CONFIG = new File(FOLDER, "config.yml");
	private Server server;

	private void start(boolean vault, String config) throws Exception
	{
		// mkdirs comes first because listFiles gives null for a folder that does not exist.
		FOLDER.mkdirs();
		for (File file : FOLDER.listFiles())
		{
			file.delete();
		}
		// An empty string writes no config.yml, so the test sees only the file the plugin writes
		// on enable.
		if (!config.isEmpty())
		{
			Files.write(CONFIG.toPath(), config.getBytes("UTF-8"));
		}
		// The constructor loads the plugin and calls onEnable, so the plugin is already enabled
		// when it returns.
		server = new Server(vault);
	}

	private void run(String... lines)
	{
		for (String line : lines)
		{
			server.console(line);
		}
	}

	/**
	 * output is a list of whole lines, so each expected line must match one output line exactly,
	 * not just a part of it.
	 */
	private void assertShown(String... lines)
	{
		for (String line : lines)
		{
			assertTrue(line + " not in " + server.output, server.output.contains(line));
		}
	}

	/**
	 * Re-reads players.yml on every call, so the result shows only what the plugin has saved; with
	 * no file, getInt gives 0.
	 */
	private YamlConfiguration players()
	{
		return YamlConfiguration.loadConfiguration(new File(FOLDER, "players.yml"));
	}

	private String configText() throws Exception
	{
		return new String(Files.readAllBytes(CONFIG.toPath()), "UTF-8");
	}

	/**
	 * The Vault message is looked for in what was printed, not in server.output; System.out is
	 * restored in finally even if start throws.
	 */
	private String printedOnStart(boolean vault) throws Exception
	{
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			start(vault, "");
		}
		finally
		{
			System.setOut(console);
		}
		return printed.toString();
	}

	@Test
	public void enableWritesTheFilesAndLooksForVault() throws Exception
	{
		assertTrue(printedOnStart(true).contains("[Can't Sleep] Vault successfully founded!"));
		assertEquals("# Can't Sleep! v.1.2\n\nResetSheepsAfterWakeUp: true\nSpeedCountMin: 25\nSpeedCountMax: 10\n"
			+ "UseVault: false\nChanceToFoundLuckSheep: 30\nMoneyForLuckSheeps: 10\nEnableNightmares: true\n"
			+ "ChanceToBecomeNightmare: 20\nTitleAPIMode: false\nActionBarAPIMode: false\nUseChat: true\n",
			configText());
		assertTrue(new File(FOLDER, "players.yml").exists());
		// A second start wipes the folder again and builds a server with no Vault registered.
		assertTrue(printedOnStart(false).contains("[Can't Sleep] Vault not founded!"));
	}

	@Test
	public void sheepAreCountedEveryTenToTwentyFiveTicks() throws Exception
	{
		start(true, "EnableNightmares: false");
		// No count appears in the first 9 ticks; by tick 25 (9 + 16) the first sheep has been
		// counted, and by tick 50 the second.
		run("Steve bed", "tick 9");
		assertEquals(0, server.output.size());
		run("tick 16");
		assertShown("Steve hears SHEEP_IDLE", "Steve hears SHEEP_WALK", "Steve chat: 1 Sheep");
		run("tick 25");
		assertShown("Steve chat: 2 Sheeps");
		// The interval is random, so 50 ticks may count more than two sheep; the test only
		// requires at least two.
		assertTrue(players().getInt("Players.SteveSheeps") >= 2);
		assertEquals(players().getInt("Players.SteveSheeps"), players().getInt("Players.SteveTotalSheeps"));
	}

	@Test
	public void resetSheepsAfterWakeUpPicksSheepsOrTotalInEveryMode() throws Exception
	{
		for (String reset : new String[] {"true", "false"})
		{
			// Min and max of 10 fix the interval at 10 ticks: counts come at ticks 10 and 20, and
			// one more 10 ticks after the second bed entry, reading 1 with reset or 3 without.
			start(true, "EnableNightmares: false\nSpeedCountMin: 10\nSpeedCountMax: 10\nTitleAPIMode: true\n"
				+ "ActionBarAPIMode: true\nResetSheepsAfterWakeUp: " + reset);
			run("Steve bed", "tick 20", "Steve leave", "Steve bed", "tick 10");
			String last = reset.equals("true") ? "1 Sheeps" : "3 Sheeps";
			for (String mode : new String[] {"chat: ", "title: ", "action bar: "})
			{
				assertShown("Steve " + mode + "1 Sheep", "Steve " + mode + "2 Sheeps", "Steve " + mode + last);
			}
		}
	}

	@Test
	public void leavingTheBedStopsCountingAndTheBedTimer() throws Exception
	{
		start(true, "EnableNightmares: false");
		// Sixty ticks hold at least two counts at intervals of at most 25; leaving should zero
		// Sheeps but keep TotalSheeps.
		run("Steve bed", "tick 60", "Steve leave");
		assertEquals(0, players().getInt("Players.SteveSheeps"));
		assertTrue(players().getInt("Players.SteveTotalSheeps") >= 2);
		assertFalse(configText().contains("Steve"));
		int shown = server.output.size();
		// No new output in 200 ticks shows that leaving stopped both the counting and the poison
		// timer.
		run("tick 200");
		assertEquals(shown, server.output.size());
		run("Steve bed", "tick 25");
		// Twenty-five ticks is the longest interval, so the new stay must have counted once.
		assertShown("Steve chat: 1 Sheeps");
	}

	@Test
	public void tooLongInBedPoisons() throws Exception
	{
		start(true, "EnableNightmares: false");
		// Poison must come on exactly the 180th tick in bed, not one tick earlier.
		run("Steve bed", "tick 179");
		assertFalse(server.output.contains("command: effect Steve minecraft:poison 1 1"));
		run("tick");
		assertShown("command: effect Steve minecraft:poison 1 1");
	}

	@Test
	public void luckySheepPaysThroughVault() throws Exception
	{
		// A chance of 100 gives the lucky sheep on entering the bed; the balance starts empty, so
		// it ends at 10.0.
		start(true, "EnableNightmares: false\nUseVault: true\nChanceToFoundLuckSheep: 100\nMoneyForLuckSheeps: 10");
		run("Steve bed");
		assertShown("Steve is paid 10.0, balance 10.0", "Steve chat: You've found a lucky sheep!", "Steve hears ORB_PICKUP");
	}

	@Test
	public void nightmaresComeInTwoKindsInsteadOfCounting() throws Exception
	{
		start(true, "ChanceToBecomeNightmare: 100");
		boolean sounds = false, fall = false;
		// With a chance of 100, each bed entry is a nightmare of one of two kinds; rounds repeat,
		// up to 50, until both kinds have been seen.
		for (int round = 0; round < 50 && !(sounds && fall); round++)
		{
			// Cleared so the checks below see only this round's lines.
			server.output.clear();
			run("Steve bed");
			if (server.output.contains("command: effect Steve minecraft:resistance 9 20"))
			{
				assertShown("command: effect Steve minecraft:poison 1 2", "command: effect Steve minecraft:nausea 9 0");
				// The saved Y is where the player stood before the nightmare.
				assertEquals(64, players().getDouble("Players.Steve.Y"), 0);
				//Falling a block a tick from Y 256, the player is 22 blocks above ground after 181 ticks
				run("tick 181");
				assertFalse(server.output.contains("Steve is teleported to 0.5 64.0 0.5 in world"));
				run("tick");
				// The teleport up to 256 is still in output because output is only cleared at the
				// start of each round.
				assertShown("Steve is teleported to 0.5 256.0 0.5 in world", "Steve is teleported to 0.5 64.0 0.5 in world",
					"command: effect Steve minecraft:blindness 3 0", "Steve hears ENDERMAN_TELEPORT");
				assertNull(players().getString("Players.Steve.Worldname"));
				fall = true;
			}
			else
			{
				assertShown("command: effect Steve minecraft:nausea 9 0", "command: effect Steve minecraft:blindness 9 0");
				run("tick 105");
				assertShown("Steve hears DOOR_OPEN", "Steve hears ZOMBIE_WALK", "Steve hears DOOR_CLOSE", "Steve hears BAT_LOOP",
					"Steve hears BAT_TAKEOFF", "Steve hears ENDERMAN_SCREAM",
					"command: execute Steve ~ ~ ~ particle mobappearance ~ ~ ~ 0 0 0 0");
				sounds = true;
			}
			// Neither kind of nightmare plays the counting sound.
			assertFalse(server.output.contains("Steve hears SHEEP_IDLE"));
			// Leaving ends the round so the next bed entry starts again.
			run("Steve leave");
		}
		assertTrue(sounds && fall);
	}

	@Test
	public void sleepCommandShowsUsageOrReloadsWithPermission() throws Exception
	{
		start(true, "EnableNightmares: false\nSpeedCountMin: 10\nSpeedCountMax: 10");
		// The bare command, an unknown argument and reload with an extra word each give the usage
		// text; plain reload from a non-op player is refused.
		run("Steve /sleep", "Steve /sleep what", "Steve /sleep reload now", "Steve /sleep reload");
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < 3; i++)
		{
			expected.addAll(Arrays.asList("Steve chat: Please use:", "Steve chat: /sleep reload | Reloads the plugin",
				"Steve chat: /totalsheeps | Shows you your total counted sheeps"));
		}
		expected.add("Steve chat: You don't have enough permissions!");
		assertEquals(expected, server.output);
		// Changes the config on disk so the reload must pick it up: counts then go to the action
		// bar and not to chat.
		Files.write(CONFIG.toPath(), configText().replace("UseChat: true", "UseChat: false")
			.replace("ActionBarAPIMode: false", "ActionBarAPIMode: true").getBytes("UTF-8"));
		run("op Steve", "Steve /sleep reload", "Steve bed", "tick 10");
		assertShown("Steve chat: The Config is sucessfully reloaded!", "Steve action bar: 1 Sheep");
		assertFalse(server.output.contains("Steve chat: 1 Sheep"));
		// The console sender has every permission.
		run("/sleep reload");
		assertShown("console: The Config is sucessfully reloaded!");
	}

	@Test
	public void totalSheepsShowsTheCountFromPlayersFile() throws Exception
	{
		start(true, "EnableNightmares: false");
		// The console line shows 0 because it reads no player's count.
		run("Steve bed", "tick 60", "Steve leave", "Steve /totalsheeps", "/totalsheeps");
		int total = players().getInt("Players.SteveTotalSheeps");
		assertTrue(total >= 2);
		assertShown("Steve chat: You counted only: " + total + " Sheeps!", "Steve chat: That's not all!", "Steve chat: How many are there?",
			"console: You counted only: 0 Sheeps!");
	}
}
