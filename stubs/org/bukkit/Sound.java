// Stand-in for the Minecraft server (Bukkit 1.8 API): the sounds the plugin plays.
package org.bukkit;

public enum Sound
{
	BAT_LOOP, BAT_TAKEOFF, DOOR_CLOSE, DOOR_OPEN, ENDERMAN_SCREAM, ENDERMAN_TELEPORT, ORB_PICKUP, SHEEP_IDLE, SHEEP_WALK, ZOMBIE_WALK
}
