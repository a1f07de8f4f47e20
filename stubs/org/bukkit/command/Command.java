// Stand-in for the Minecraft server (Bukkit 1.8 API): a command that plugin.yml declares.
package org.bukkit.command;

public class Command
{
	private final String name;

	public Command(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
