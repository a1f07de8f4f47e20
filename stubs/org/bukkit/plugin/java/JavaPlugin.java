// Stand-in for the Minecraft server (Bukkit 1.8 API): a plugin, with its config.yml in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin
{
	private Server server;
	private File configFile;
	private YamlConfiguration config;

	//What the server hands a plugin that it loads
	public void init(Server server, File dataFolder)
	{
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
	}

	public Server getServer()
	{
		return server;
	}

	public YamlConfiguration getConfig()
	{
		if (config == null)
		{
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig()
	{
		// Unlike Bukkit, no defaults from a bundled config.yml are added.
		config = YamlConfiguration.loadConfiguration(configFile);
	}

	public void saveConfig()
	{
		try
		{
			getConfig().save(configFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void onEnable()
	{
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		return false;
	}
}
