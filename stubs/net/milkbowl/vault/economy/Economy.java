// Replacement for Vault's economy: keeps each player's balance on the stand-in server.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Economy
{
	private final Map<String, Double> balances = new HashMap<String, Double>();

	/**
	 * Returns nothing here; Vault gives an EconomyResponse.
	 */
	public void depositPlayer(Player player, double amount)
	{
		double balance = balances.merge(player.getName(), amount, Double::sum);
		player.show("is paid " + amount + ", balance " + balance);
	}
}
