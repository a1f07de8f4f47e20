/*
 * Plugin entry point that wires the bed listener, the config defaults, the players.yml file and an
 * optional Vault economy, and handles the /sleep and /totalsheeps commands. onEnable builds the
 * listener before the config is initialised, but the listener only reads config values when events
 * arrive. The economy handle in eco is used by the lucky-sheep reward.
 */
package tk.dortevan.cantsleep;

import java.io.File;
import java.io.IOException;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin
{
	//Vault
	Economy eco = null;
	
  /**
   * Runs once when the plugin is enabled. The economy lookup comes last, and its result is only
   * reported to the console.
   */
  public void onEnable()
  {
    new BedListener(this);
    initConfig();
    PlayerSheeps();
    //Vault
    if (setupEconomy())
    {
      System.out.println("[Can't Sleep] Vault successfully founded!");
    }
    else
    {
      System.out.println("[Can't Sleep] Vault not founded!");
    }
  }
//Vault
private boolean setupEconomy()
  {
      // Returns true only when the Vault plugin is loaded, an Economy provider is registered, and
      // that provider is non-null. Otherwise eco is left null or unchanged.
      if (getServer().getPluginManager().getPlugin("Vault") == null)
      {
          return false;
      }
      RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
      if (rsp == null) 
      {
          return false;
      }
      eco = rsp.getProvider();
      if(eco != null)
      {
    	  return true;
      }
      else
      {
    	  return false;
      }
  }
public void initConfig()
  {
    // Loads the config from disk first, so the defaults below only fill keys that are missing.
    reloadConfig();
    getConfig().options().header("Can't Sleep! v.1.2");
    getConfig().addDefault("ResetSheepsAfterWakeUp", true);
    // SpeedCountMin must be at least SpeedCountMax for the random count speed in the listener.
    // These defaults give 10..25 ticks.
    getConfig().addDefault("SpeedCountMin",25);
    getConfig().addDefault("SpeedCountMax",10);
    getConfig().addDefault("UseVault",false);
    getConfig().addDefault("ChanceToFoundLuckSheep",30);
    getConfig().addDefault("MoneyForLuckSheeps",10);
    getConfig().addDefault("EnableNightmares",true);
    getConfig().addDefault("ChanceToBecomeNightmare",20);
    getConfig().addDefault("TitleAPIMode",false);
    getConfig().addDefault("ActionBarAPIMode",false);
    getConfig().addDefault("UseChat",true);
    // copyDefaults makes the saved file contain every default key alongside any values the user
    // changed.
    getConfig().options().copyDefaults(true);
    saveConfig();
  }
public void PlayerSheeps()
{
	File file = new File("plugins//CanNotSleep//players.yml");
	// Creates an empty players.yml when none exists. A failed create is ignored here.
	if (!file.exists())
	{
	  try
	  {
	    file.createNewFile();
	  }
	  catch (IOException e2) {}
	}
	// Loading and saving straight back rewrites the file in YAML form without changing its
	// content.
	YamlConfiguration players = YamlConfiguration.loadConfiguration(file);
	try
	{
	  players.save(file);
	}
	catch (IOException e1)
	{
	  e1.printStackTrace();
	}
}
//Handles /sleep and /totalsheeps
public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
  {
    if (cmd.getName().equalsIgnoreCase("sleep"))
    {
      // Bare /sleep, an unknown argument and any extra arguments all print the same usage text.
      if (args.length == 0)
      {
        sender.sendMessage("§ePlease use:");
        sender.sendMessage("§7/sleep reload §e| §7Reloads the plugin");
        sender.sendMessage("§7/totalsheeps §e| §7Shows you your total counted sheeps");
        return true;
      }
      if (args.length == 1)
      {
        if (args[0].equalsIgnoreCase("reload"))
        {
          // Reloading needs the sleep.reload permission. It re-reads config.yml only, not
          // players.yml.
          if (sender.hasPermission("sleep.reload"))
          {
            reloadConfig();
            sender.sendMessage("§7The Config is §asucessfully §7reloaded!");
            return true;
          }
          sender.sendMessage("§cYou don't have enough permissions!");
          return true;
        }
        sender.sendMessage("§ePlease use:");
        sender.sendMessage("§7/sleep reload §e| §7Reloads the plugin");
        sender.sendMessage("§7/totalsheeps §e| §7Shows you your total counted sheeps");
        return true;
      }
      sender.sendMessage("§ePlease use:");
      sender.sendMessage("§7/sleep reload §e| §7Reloads the plugin");
      sender.sendMessage("§7/totalsheeps §e| §7Shows you your total counted sheeps");
      return true;
    }
    if (cmd.getName().equalsIgnoreCase("totalsheeps"))
    {
      File file = new File("plugins//CanNotSleep//players.yml");
      YamlConfiguration players = YamlConfiguration.loadConfiguration(file);
      // Reads the lifetime total for the sender's name, which is 0 when the sender has never
      // counted a sheep.
      sender.sendMessage("§eYou counted only: §6" + players.getInt("Players." + sender.getName() + "TotalSheeps") + " §eSheeps!");
	  sender.sendMessage("§7That's not all!");
	  sender.sendMessage("§7How many are there?");
      return true;
    }
    // Returning false for any other command lets Bukkit show that command's usage.
    return false;
  }
}
