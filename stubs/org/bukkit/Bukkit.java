// Stand-in for the Minecraft server (Bukkit 1.8 API): the static door to the one running server.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
	static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static BukkitScheduler getScheduler()
	{
		return server.getScheduler();
	}

	public static World getWorld(String name)
	{
		return server.getWorld(name);
	}
}
