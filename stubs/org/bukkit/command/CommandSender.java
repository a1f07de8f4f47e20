// Stand-in for the Minecraft server (Bukkit 1.8 API): whoever runs a command, a player or the console.
package org.bukkit.command;

public interface CommandSender
{
	void sendMessage(String message);

	String getName();

	boolean hasPermission(String permission);
}
