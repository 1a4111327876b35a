package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for the server API: a player is about to get xp. */
public class PlayerExpChangeEvent
{
	private final Player player;
	private final int amount;
	public PlayerExpChangeEvent(Player player, int amount) { this.player = player; this.amount = amount; }
	public Player getPlayer() { return player; }
	public int getAmount() { return amount; }
}
