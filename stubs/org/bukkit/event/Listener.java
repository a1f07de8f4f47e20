// Stand-in for the Minecraft server (Bukkit 1.8 API): a class with @EventHandler methods.
package org.bukkit.event;

public interface Listener
{
}
