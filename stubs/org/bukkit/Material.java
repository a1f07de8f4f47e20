// Stand-in for the Minecraft server (Bukkit 1.8 API): the materials of the flat world.
package org.bukkit;

public enum Material
{
	AIR, GRASS
}
