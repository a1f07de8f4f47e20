// Stand-in for the Minecraft server (Bukkit 1.8 API): a place in a world.
package org.bukkit;

public class Location
{
	private World world;
	private double x, y, z;

	public Location(World world, double x, double y, double z)
	{
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Location clone()
	{
		return new Location(world, x, y, z);
	}

	public World getWorld()
	{
		return world;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getZ()
	{
		return z;
	}

	public void setWorld(World world)
	{
		this.world = world;
	}

	public void setX(double x)
	{
		this.x = x;
	}

	public void setY(double y)
	{
		this.y = y;
	}

	public void setZ(double z)
	{
		this.z = z;
	}

	/**
	 * Bukkit prints a Location as named fields with yaw and pitch; this stub prints just "x y z in
	 * world".
	 */
	public String toString()
	{
		return x + " " + y + " " + z + " in " + world.getName();
	}
}
