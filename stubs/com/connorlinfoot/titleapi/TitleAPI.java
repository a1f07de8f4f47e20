// Replacement for the TitleAPI plugin: shows a title to a player on the stand-in server.
package com.connorlinfoot.titleapi;

import org.bukkit.entity.Player;

public class TitleAPI
{
	public static void sendTitle(Player player, Integer fadeIn, Integer stay, Integer fadeOut, String title, String subtitle)
	{
		player.show("title: " + title + (subtitle == null ? "" : " / " + subtitle));
	}
}
