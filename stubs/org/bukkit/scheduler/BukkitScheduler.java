// Stand-in for the Minecraft server (Bukkit 1.8 API): runs the plugins' tasks as the server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler
{
	private static class Task
	{
		Runnable runnable;
		long next, period;
	}

	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private long currentTick;
	private int lastId;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period)
	{
		Task task = new Task();
		task.runnable = runnable;
		task.next = currentTick + Math.max(1, delay);
		task.period = period;
		tasks.put(++lastId, task);
		return lastId;
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable runnable, long delay)
	{
		return scheduleSyncRepeatingTask(plugin, runnable, delay, 0);
	}

	//The stand-in runs asynchronous tasks on the server's tick too
	public int runTaskLaterAsynchronously(JavaPlugin plugin, Runnable runnable, long delay)
	{
		// Bukkit returns a BukkitTask here, not an id.
		return scheduleSyncDelayedTask(plugin, runnable, delay);
	}

	public void cancelTask(int id)
	{
		tasks.remove(id);
	}

	public void tick()
	{
		currentTick++;
		for (Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet()))
		{
			Task task = entry.getValue();
			//A task that an earlier one cancelled doesn't run
			if (task.next <= currentTick && tasks.get(entry.getKey()) == task)
			{
				if (task.period > 0)
				{
					task.next += task.period;
				}
				else
				{
					tasks.remove(entry.getKey());
				}
				task.runnable.run();
			}
		}
	}
}
