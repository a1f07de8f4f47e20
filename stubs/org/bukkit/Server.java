// Stand-in for the Minecraft server (Bukkit 1.8 API), and its console. It loads the plugin that
// plugin.yml names, with the Vault replacement on the server, and plays the server's part: one flat
// world, players, ticks and commands. All that the server would show or do is a line of its output.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	public final List<String> output = new ArrayList<String>();
	private final World world = new World("world");
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final CommandSender consoleSender = new CommandSender()
	{
		public void sendMessage(String message)
		{
			show("console: " + message);
		}

		public String getName()
		{
			return "CONSOLE";
		}

		//The console may use every command
		public boolean hasPermission(String permission)
		{
			return true;
		}
	};
	private final Map<String, Object> commands;
	private final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public Server(boolean withVault) throws Exception
	{
		Bukkit.server = this;
		if (withVault)
		{
			pluginManager.addPlugin("Vault", new JavaPlugin() {});
			servicesManager.register(Economy.class, new Economy());
		}
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Object>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		String name = (String) description.get("name");
		plugin.init(this, new File("plugins", name));
		pluginManager.addPlugin(name, plugin);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(true);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			server.console(line);
		}
	}

	//op <player>, tick [n], <player> bed, <player> leave, [<player>] /<command> [args]
	public void console(String line)
	{
		String[] words = line.trim().split(" ", 2);
		if (words[0].equals("tick"))
		{
			for (int n = words.length > 1 ? Integer.parseInt(words[1]) : 1; n > 0; n--)
			{
				scheduler.tick();
				for (Player player : new ArrayList<Player>(players.values()))
				{
					player.tick();
				}
			}
		}
		else if (words[0].equals("op") && words.length > 1)
		{
			getPlayer(words[1]).setOp(true);
		}
		else if (words.length > 1 && words[1].equals("bed"))
		{
			pluginManager.callEvent(new PlayerBedEnterEvent(getPlayer(words[0])));
		}
		else if (words.length > 1 && words[1].equals("leave"))
		{
			pluginManager.callEvent(new PlayerBedLeaveEvent(getPlayer(words[0])));
		}
		else if (words.length > 1 && words[1].startsWith("/"))
		{
			dispatchCommand(getPlayer(words[0]), words[1].substring(1));
		}
		else if (words[0].startsWith("/"))
		{
			dispatchCommand(consoleSender, line.trim().substring(1));
		}
		else if (!words[0].isEmpty())
		{
			show("Unknown line. Use: op <player>, tick [n], <player> bed, <player> leave, [<player>] /<command>");
		}
	}

	//A player joins standing on the ground the first time it is named
	private Player getPlayer(String name)
	{
		if (!players.containsKey(name))
		{
			// No join event is fired here, unlike Bukkit.
			players.put(name, new Player(name, new Location(world, 0.5, 64, 0.5)));
		}
		return players.get(name);
	}

	//The plugin's commands go to the plugin; the server's own are shown as run
	public boolean dispatchCommand(CommandSender sender, String commandLine)
	{
		String[] words = commandLine.split(" ");
		if (commands.containsKey(words[0]))
		{
			// Unlike Bukkit, no permission from plugin.yml is checked before onCommand, and a
			// false return prints no usage message.
			return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		// Any other command is only shown and returns true; Bukkit returns false for a command it
		// does not know.
		show("command: " + commandLine);
		return true;
	}

	//One line of output, without colour codes, kept for the tests
	public void show(String line)
	{
		line = line.replaceAll("§.", "");
		output.add(line);
		System.out.println(line);
	}

	public World getWorld(String name)
	{
		return world.getName().equals(name) ? world : null;
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public ServicesManager getServicesManager()
	{
		return servicesManager;
	}

	public CommandSender getConsoleSender()
	{
		return consoleSender;
	}
}
