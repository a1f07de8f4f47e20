// Stand-in for the Minecraft server (Bukkit 1.8 API): fired when a player enters a bed.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerBedEnterEvent extends PlayerEvent
{
	public PlayerBedEnterEvent(Player player)
	{
		super(player);
	}
}
