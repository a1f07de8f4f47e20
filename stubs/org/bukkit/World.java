// Stand-in for the Minecraft server (Bukkit 1.8 API): one flat world, ground below Y 64 and air above.
package org.bukkit;

import org.bukkit.block.Block;

public class World
{
	private final String name;

	public World(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public Block getBlockAt(Location loc)
	{
		return new Block(loc.getY() < 64 ? Material.GRASS : Material.AIR);
	}
}
