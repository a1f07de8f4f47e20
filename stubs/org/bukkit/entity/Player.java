// Stand-in for the Minecraft server (Bukkit 1.8 API): a player. What the server would show the
// player, or do to the player, is one line of the server's output.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
	private final String name;
	private Location location;
	private boolean op;

	public Player(String name, Location location)
	{
		this.name = name;
		this.location = location;
	}

	public String getName()
	{
		return name;
	}

	public Location getLocation()
	{
		return location.clone();
	}

	public World getWorld()
	{
		return location.getWorld();
	}

	public void teleport(Location loc)
	{
		location = loc.clone();
		show("is teleported to " + location);
	}

	public void playSound(Location loc, Sound sound, float volume, float pitch)
	{
		show("hears " + sound);
	}

	public void sendMessage(String message)
	{
		show("chat: " + message);
	}

	public boolean hasPermission(String permission)
	{
		// Only ops hold any permission here; Bukkit lets a permission's default grant it to
		// non-ops too.
		return op;
	}

	public void setOp(boolean op)
	{
		this.op = op;
	}

	//One server tick: with air under the feet the player falls a block
	public void tick()
	{
		Location below = getLocation();
		below.setY(below.getY() - 1);
		if (getWorld().getBlockAt(below).getType() == Material.AIR)
		{
			location.setY(location.getY() - 1);
		}
	}

	public void show(String line)
	{
		Bukkit.getServer().show(name + " " + line);
	}
}
