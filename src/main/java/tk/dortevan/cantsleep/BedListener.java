/*
 * Runs a bedtime routine for each player who enters a bed, using Bukkit scheduler tasks. On bed
 * entry, onSleep either starts a nightmare (a timed sound sequence, or a fall from the sky
 * followed by a return to the bed) or marks the player as sleeping and starts three things: a
 * repeating sheep-count task, a delayed poison, and a lucky-sheep roll. Sleep state and the
 * per-player count speed live in the plugin config, while sheep counts and the saved nightmare
 * location live in plugins/CanNotSleep/players.yml. Scheduler task ids are kept in maps keyed by
 * player name, so that onBedLeft, or the task itself, can cancel them later.
 */
package tk.dortevan.cantsleep;

import com.connorlinfoot.actionbarapi.ActionBarAPI;
import com.connorlinfoot.titleapi.TitleAPI;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;

public class BedListener implements Listener
{  
	/**
	 * Gives access to the config, the scheduler owner and the economy handle held by the plugin.
	 */
	private main plugin;
	
   public BedListener(main plugin)
   {
       this.plugin=plugin;
       // The listener registers itself, so constructing it is enough to start receiving bed
       // events.
       plugin.getServer().getPluginManager().registerEvents(this,this.plugin);
   }
   
   /**
    * Holds the id of each player's repeating sheep-count task from Sleep, keyed by player name, so
    * onBedLeft can cancel it.
    */
   private HashMap<String, Integer> tasks = new HashMap<String, Integer>();
   /**
    * Holds the id of each player's delayed poison task from maxtime, keyed by player name.
    */
   private HashMap<String, Integer> maxTimeInBed = new HashMap<String, Integer>();
   /**
    * Holds the id of the repeating fall-check task from the falling nightmare; the task looks up
    * its own id here so it can cancel itself.
    */
   private HashMap<String, Integer> Falldown = new HashMap<String, Integer>();
   
 //BedEnterEvent  
@EventHandler
   public void onSleep(PlayerBedEnterEvent e)
   {
		final Player p = e.getPlayer();
		
			//Random count speed between SpeedCountMax and SpeedCountMin
			Random rand = new Random();
			int min = plugin.getConfig().getInt("SpeedCountMin");
			int max = plugin.getConfig().getInt("SpeedCountMax");
		    // nextInt needs a positive bound, so SpeedCountMin must be at least SpeedCountMax.
		    // With the defaults 25 and 10 the bound is 16, which gives 0..15.
		    int random_nr = rand.nextInt(min+1-max);
			// Adding max moves the range up to max..min ticks, for example 10..25 with the
			// defaults.
			final int sched = random_nr + max;
			//Nightmares enabled?
			if (plugin.getConfig().getBoolean("EnableNightmares"))
			{
				//Nightmares
				Random nightmares = new Random();
				// The roll covers 0..100 and the test below passes when the roll is at most the
				// configured chance. A chance of 20 therefore gives a nightmare with probability
				// 21/101.
				int chance=nightmares.nextInt(101);
				int chance2 = plugin.getConfig().getInt("ChanceToBecomeNightmare");
				if (chance<chance2+1)
				{
					// The flag key repeats the player name as Players.<name>.<name>. When it is
					// already true, the player is counted as sleeping and nothing new starts.
					if(!plugin.getConfig().getBoolean("Players."+p.getName()+"."+p.getName()))
					{
						nightmares(p);
					}
				}
				 //Normal
				else if(!plugin.getConfig().getBoolean("Players."+p.getName()+"."+p.getName()))
				{
					// In the nightmare branch this flag is not set, so onBedLeft skips its cleanup
					// for that bed stay.
					plugin.getConfig().set("Players."+p.getName()+"."+p.getName(), true);
					// Sleep reads its delay and period from this key, so the key must be written
					// before Sleep is called.
					plugin.getConfig().set("Players."+p.getName()+".tempcountspeed",sched);
					plugin.saveConfig();
					// Saving writes the flag and the speed to disk, and reloading re-reads the
					// config before Sleep reads the speed back.
					plugin.reloadConfig();
					Sleep(p);
					maxtime(p);
					LuckSheeps(p);
				}
			}
			//Nightmares off
			else
			{
				if(!plugin.getConfig().getBoolean("Players."+p.getName()+"."+p.getName()))
				{
					// Same start-up sequence as the normal branch above, used when nightmares are
					// disabled in the config.
					plugin.getConfig().set("Players."+p.getName()+"."+p.getName(), true);
					plugin.getConfig().set("Players."+p.getName()+".tempcountspeed",sched);
					plugin.saveConfig();
					plugin.reloadConfig();
					Sleep(p);
					maxtime(p);
					LuckSheeps(p);
				}
			}
   }
//BedLeft Event
  	@EventHandler
  	public void onBedLeft(PlayerBedLeaveEvent e)
  	{
  		// Cleanup runs only for players whose sleeping flag was set by onSleep.
  		if(plugin.getConfig().getBoolean("Players."+e.getPlayer().getName()+"."+e.getPlayer().getName()))
  		{
  			Player p = e.getPlayer();
  			//Stop tasks
  			Bukkit.getScheduler().cancelTask(tasks.get(p.getName()));
  			tasks.remove(p.getName());
  			
  			// Cancels the pending poison. Leaving the bed within 180 ticks therefore avoids it.
  			Bukkit.getScheduler().cancelTask(maxTimeInBed.get(p.getName()));
  			maxTimeInBed.remove(p.getName());
  			//Reset the counted sheeps
  			File file = new File("plugins//CanNotSleep//players.yml");
  			YamlConfiguration players = YamlConfiguration.loadConfiguration(file);
  			// The key is the name joined directly to "Sheeps" with no dot. This resets only the
  			// current count, while TotalSheeps is kept.
  			players.set("Players."+p.getName()+"Sheeps",0);
  			try {
  				players.save(file);
  			} catch (IOException ex) {
  				ex.printStackTrace();
  			}
  			//Remove the player's sleep state
  			plugin.getConfig().set("Players."+p.getName(), null);
 			// Removing the whole Players.<name> section clears both the sleeping flag and
 			// tempcountspeed.
 			plugin.saveConfig();
 			plugin.reloadConfig();
  			
  		}
  	}
  	
   //Nightmares
   public void nightmares(Player p)
   {
	   //Pick one of the two nightmares
	   Random rand = new Random();
	   // Picks 0 or 1 with equal odds. Each value chooses one of the two nightmares below.
	   int chance = rand.nextInt(2);
	   if(chance==0)
        {
	   		//blindness + nausea
		   plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(),"effect "+p.getName()+" minecraft:nausea 9 0");
		   // The effect commands are sent through the console sender, using the player's name as
		   // the target.
		   plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(),"effect "+p.getName()+" minecraft:blindness 9 0");
		   //doorOpen
		   Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, new Runnable()
           {
           	public void run()
            {
           		// Delays in this branch are in ticks, so this sound plays half a second in at 20
           		// ticks per second. The later sounds follow at 30, 40, 50, 70, 80, 95 and 105
           		// ticks, and only this player hears them.
           		p.playSound(p.getLocation(),Sound.DOOR_OPEN, 1.0F, 1.0F);
            }
           }, 10);
		  //Walk1
		   Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, new Runnable()
           {
           	public void run()
            {
           		p.playSound(p.getLocation(),Sound.ZOMBIE_WALK, 1.0F, 1.0F);
            }
           }, 30);
		   //Door Close
		   Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, new Runnable()
           {
           	public void run()
            {
           		p.playSound(p.getLocation(),Sound.DOOR_CLOSE, 1.0F, 1.0F);
            }
           }, 40);
		   //Walk2
		   Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, new Runnable()
           {
           	public void run()
            {
           		p.playSound(p.getLocation(),Sound.ZOMBIE_WALK, 1.0F, 1.0F);
            }
           }, 50);
		   //Walk3
		   Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, new Runnable()
           {
           	public void run()
            {
           		p.playSound(p.getLocation(),Sound.ZOMBIE_WALK, 1.0F, 1.0F);
            }
           }, 70);
		   //Walk4
		   Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, new Runnable()
           {
           	public void run()
            {
           		p.playSound(p.getLocation(),Sound.ZOMBIE_WALK, 1.0F, 1.0F);
            }
           }, 80);
		   //Bat
		   Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, new Runnable()
           {
           	public void run()
            {
           		p.playSound(p.getLocation(),Sound.BAT_LOOP, 1.0F, 1.0F);
           		p.playSound(p.getLocation(),Sound.BAT_TAKEOFF, 1.0F, 1.0F);
            }
           }, 95);
		   //Enderman Scream
		   Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, new Runnable()
           {
           	public void run()
            {
           		// The last step of the sequence at 105 ticks. It pairs the scream with a
           		// mob-appearance particle run at the player's position.
           		p.playSound(p.getLocation(),Sound.ENDERMAN_SCREAM, 1.0F, -1.0F);
           		//Mob Appearance
           		plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(),"execute "+p.getName()+" ~ ~ ~ particle mobappearance ~ ~ ~ 0 0 0 0");
            }
           }, 105);
        }
        // The falling nightmare. It saves the bed location, lifts the player to height 256, and
        // brings them back once ground is near.
        if(chance==1)
        {
        	//poison
            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(),"effect "+p.getName()+" minecraft:poison 1 2");
      	  //nausea
            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(),"effect "+p.getName()+" minecraft:nausea 9 0");
      	  //resistance
            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(),"effect "+p.getName()+" minecraft:resistance 9 20");
            
            //write location
            File file = new File("plugins//CanNotSleep//players.yml");
         	// This in-memory YamlConfiguration is captured by the tasks below. The return trip
         	// reads the location from it rather than reloading the file.
         	YamlConfiguration players = YamlConfiguration.loadConfiguration(file);
         	// The same Location object is later changed to height 256 for the lift, so the return
         	// uses the copy stored in players.yml.
         	Location loc = p.getLocation();
          	
         	players.set("Players."+p.getName()+".X",loc.getX());
          	players.set("Players."+p.getName()+".Y",loc.getY());
          	players.set("Players."+p.getName()+".Z",loc.getZ());
          	players.set("Players."+p.getName()+".Worldname",loc.getWorld().getName());
          	try {
     			players.save(file);
     		} catch (IOException e) {
     			e.printStackTrace();
     		}
      	  
      	  //Teleport the player in the Air and let fall him some blocks
      	  Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
     	    {
     	      // Runs 10 ticks after the nightmare starts, on the main thread.
     	      public void run()
     	      {
     	    	// Only Y is changed. X, Z and the world stay those of the bed.
     	    	loc.setY(256);
     	        p.teleport(loc);
     	        p.playSound(p.getLocation(), Sound.ENDERMAN_SCREAM, 1.0F, 1.0F);
     	        // Checks every 2 ticks, starting 2 ticks after the lift, and stores its id in
     	        // Falldown.
     	        Falldown.put(p.getName(), Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
     	        {
     	          public void run()
     	          {
     	        	final Location loc2 = p.getLocation();
     	            // Probes the block 22 blocks below the player. For example, falling at Y=90
     	            // probes Y=68.
     	            loc2.setY(loc2.getY()-22.0D);
     	            Block currentblock = p.getWorld().getBlockAt(loc2);
     	            // The player is sent back as soon as the probe hits anything other than AIR,
     	            // so they never land.
     	            if(!currentblock.getType().equals(Material.AIR))
     	            {
     	            	final Location loc3 = p.getLocation();
     	            	// X, Y and Z come from the values saved before the lift, together with the
     	            	// saved world name.
     	            	final double x = players.getDouble("Players."+p.getName()+".X");
     	            	final double y = players.getDouble("Players."+p.getName()+".Y");
     	            	final double z = players.getDouble("Players."+p.getName()+".Z");
     	            	String worldname = players.getString("Players."+p.getName()+".Worldname");
     	            	final World world = Bukkit.getWorld(worldname);
     	            	//TP Player back
     	            	loc3.setX(x);
     	            	loc3.setY(y);
     	            	loc3.setZ(z);
     	            	loc3.setWorld(world);
     	                // Returns the player to the saved spot while keeping the current loc3
     	                // orientation.
     	                p.teleport(loc3);
     	                //Clear the stored location
     	                players.set("Players."+p.getName()+".X",null);
     	              	// The saved keys are cleared and the file is saved, so a later nightmare
     	              	// starts from a fresh location.
     	              	players.set("Players."+p.getName()+".Y",null);
     	              	players.set("Players."+p.getName()+".Z",null);
     	              	players.set("Players."+p.getName()+".Worldname",null);
     	              	try {
     	         			players.save(file);
     	         		} catch (IOException e) {
     	         			e.printStackTrace();
     	         		}
     	                plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(),"effect "+p.getName()+" minecraft:blindness 3 0");
     	                p.playSound(p.getLocation(), Sound.ENDERMAN_TELEPORT, 1.0F, 1.0F);
     	                // The task cancels itself through its stored id, then drops that entry
     	                // from the map.
     	                Bukkit.getScheduler().cancelTask(Falldown.get(p.getName()));
     	                Falldown.remove(p.getName());
     	            }
     	          }
     	        }
     	        , 2L, 2L));
     	      }
     	    }
     	    , 10);
        }
   }
   
   //Poisons the player after some time in bed
   public void maxtime(Player p)
   {
	   // Poison is applied once, 180 ticks (9 seconds at 20 ticks per second) after bed entry,
	   // unless onBedLeft cancels it first.
	   maxTimeInBed.put(p.getName(), Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
	   {
	     public void run()
	     {
	       plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(),"effect "+p.getName()+" minecraft:poison 1 1");
	     }
	   }, 180L));
   }
   
   //Lucky sheep reward
   public void LuckSheeps(Player p)
   {
	   // Nothing happens unless UseVault is on. The deposit relies on the eco handle set up by the
	   // plugin.
	   if (plugin.getConfig().getBoolean("UseVault"))
	   {
		   Random rand = new Random();
		   int luck = plugin.getConfig().getInt("ChanceToFoundLuckSheep");
		   int random = rand.nextInt(101);
		   // Same roll as the nightmare chance: with the default 30, a lucky sheep is found with
		   // probability 31/101.
		   if (random<luck+1)
		   {
			   // The config value is read as an int and deposited as the amount.
			   plugin.eco.depositPlayer(p,plugin.getConfig().getInt("MoneyForLuckSheeps"));
			   p.sendMessage( "§7You've found a §elucky sheep§7!");
			   p.playSound(p.getLocation(), Sound.ORB_PICKUP, 1.0F, 1.0F);
		   }
	   }	   
   }
 //sleep task
   
   public void Sleep(final Player p)
       { 
          // The task's first run and its period both come from the tempcountspeed value saved by
          // onSleep. With a value of 12, a sheep is counted every 12 ticks.
          tasks.put(p.getName(), Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
           {
           	public void run()
            {
           		    p.playSound(p.getLocation(), Sound.SHEEP_IDLE, 1.0F, 1.0F);
                   p.playSound(p.getLocation(), Sound.SHEEP_WALK, 1.0F, 1.0F);
		       	  File file = new File("plugins//CanNotSleep//players.yml");
		       	  // players.yml is re-read on every tick of the task, so the count always starts
		       	  // from what is on disk.
		       	  YamlConfiguration players = YamlConfiguration.loadConfiguration(file);
		       	 // This flag lives in players.yml and is separate from the config flag of the same
		       	 // path. It is never cleared here, so only a player's first count ever takes this
		       	 // branch.
		       	 if(!players.getBoolean("Players." + p.getName() + "." + p.getName()))
		         { 
		       		 players.set("Players."+p.getName()+"."+p.getName(), true);
		       		 // The first count sets both Sheeps and TotalSheeps to 1.
		       		 players.set("Players." + p.getName() + "Sheeps",1);
		       		 players.set("Players." + p.getName() + "TotalSheeps",1);
		       		 try {
		       			 players.save(file);
		       		 } catch (IOException e) {
		                   e.printStackTrace();
		       		 }
		       		 //Title API
		       		 if(plugin.getConfig().getBoolean("ResetSheepsAfterWakeUp")==true)
		     		{
		     			// When ResetSheepsAfterWakeUp is true, the per-sleep Sheeps is shown;
		     			// otherwise TotalSheeps is shown. The title, action bar and chat outputs
		     			// are each switched on or off by their own config flag.
		     			if(plugin.getConfig().getBoolean("TitleAPIMode")==true)
		             	{
		     				TitleAPI.sendTitle(p, 0, 30, 0,  "§a" + players.getInt("Players." + p.getName() + "Sheeps") + " §aSheep", null);
		             	}
		     		}
		     		//If false
		     		else if(plugin.getConfig().getBoolean("TitleAPIMode")==true)
		         	{
		     			TitleAPI.sendTitle(p, 0, 30, 0,  "§a" + players.getInt("Players." + p.getName() + "TotalSheeps") + " §aSheep", null);
		         	}
		     		
		       		//Action bar api
		       	    if(plugin.getConfig().getBoolean("ResetSheepsAfterWakeUp")==true)
		     		{
		     			if(plugin.getConfig().getBoolean("ActionBarAPIMode")==true)
			            {
		     				ActionBarAPI.sendActionBar(p, "§a" + players.getInt("Players." + p.getName() + "Sheeps") + " §aSheep");
			            }
		     		}
		     		//If false
			        else if(plugin.getConfig().getBoolean("ActionBarAPIMode")==true)
			        {
			        		ActionBarAPI.sendActionBar(p, "§a" + players.getInt("Players." + p.getName() + "TotalSheeps") + " §aSheep");
			        }
		     		
		     		//Chat Message
		       	    if(plugin.getConfig().getBoolean("ResetSheepsAfterWakeUp")==true)
		     		{
		     			if(plugin.getConfig().getBoolean("UseChat")==true)
			            {
		     				     p.sendMessage("§a" + players.getInt("Players." + p.getName() + "Sheeps") + " §aSheep");
			            }
		     		}
		     		//If false
			        else if(plugin.getConfig().getBoolean("UseChat")==true)
			        {     		 
			        		p.sendMessage("§a" + players.getInt("Players." + p.getName() + "TotalSheeps") + " §aSheep");
			        }
		         }
	          else
		      {
        		  //Loading everything to the 2 variables
        		  int sheeps = players.getInt("Players." + p.getName() + "Sheeps");
        		  // A missing key reads as 0. After onBedLeft sets Sheeps to 0, the next count
        		  // shows 1 while TotalSheeps keeps growing.
        		  int totalsheeps = players.getInt("Players." + p.getName() + "TotalSheeps");
		      	  // Both counters go up by one per tick of the task and are saved before being
		      	  // shown. Later counts use the plural "Sheeps".
		      	  players.set("Players."+p.getName()+"Sheeps", sheeps+1);
				  players.set("Players."+p.		getName()+"TotalSheeps", totalsheeps+1);
				 try {
		       			 players.save(file);
		       		 } catch (IOException e) {
		                   e.printStackTrace();
		       		 }	       		 
				 //Title API
				 if(plugin.getConfig().getBoolean("ResetSheepsAfterWakeUp")==true)
		     		{
		     			if(plugin.getConfig().getBoolean("TitleAPIMode")==true)
		             	{
		     				TitleAPI.sendTitle(p, 0, 30, 0,  "§a" + players.getInt("Players." + p.getName() + "Sheeps") + " §aSheeps", null);
		             	}
		     		}
		     		//If false
		     		else if(plugin.getConfig().getBoolean("TitleAPIMode")==true)
		         	{
		     			TitleAPI.sendTitle(p, 0, 30, 0,  "§a" + players.getInt("Players." + p.getName() + "TotalSheeps") + " §aSheeps", null);
		         	}
		     		
		     		//Action bar api
		     	    if(plugin.getConfig().getBoolean("ResetSheepsAfterWakeUp")==true)
		     		{
		     			if(plugin.getConfig().getBoolean("ActionBarAPIMode")==true)
			            {
		     				ActionBarAPI.sendActionBar(p, "§a" + players.getInt("Players." + p.getName() + "Sheeps") + " §aSheeps");
			            }
		     		}
		     		//If false
			        else if(plugin.getConfig().getBoolean("ActionBarAPIMode")==true)
			        {
			        		ActionBarAPI.sendActionBar(p, "§a" + players.getInt("Players." + p.getName() + "TotalSheeps") + " §aSheeps");
			        }
			        
			        //Chat Messages
			       	    if(plugin.getConfig().getBoolean("ResetSheepsAfterWakeUp")==true)
			     		{
			     			if(plugin.getConfig().getBoolean("UseChat")==true)
				            {
			     				     p.sendMessage("§a" + players.getInt("Players." + p.getName() + "Sheeps") + " §aSheeps");
				            }
			     		}
			     		//If false
				        else if(plugin.getConfig().getBoolean("UseChat")==true)
				        {
				        		p.sendMessage("§a" + players.getInt("Players." + p.getName() + "TotalSheeps") + " §aSheeps");
				        }
		      }	
            }
           }
          , plugin.getConfig().getInt("Players." + p.getName() + ".tempcountspeed"),plugin.getConfig().getInt("Players." + p.getName() + ".tempcountspeed")));
       }
   
}
