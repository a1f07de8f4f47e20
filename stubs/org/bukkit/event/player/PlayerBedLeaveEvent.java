// Stand-in for the Minecraft server (Bukkit 1.8 API): fired when a player leaves a bed.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerBedLeaveEvent extends PlayerEvent
{
	public PlayerBedLeaveEvent(Player player)
	{
		super(player);
	}
}
