// Replacement for the ActionBarAPI plugin: shows an action bar to a player on the stand-in server.
package com.connorlinfoot.actionbarapi;

import org.bukkit.entity.Player;

public class ActionBarAPI
{
	public static void sendActionBar(Player player, String message)
	{
		player.show("action bar: " + message);
	}
}
