/*
 * A player whose level is total xp divided by 17, unlike the game, where each level costs more xp.
 */
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/** Stand-in for the server API: a player, with a level of 17 xp. */
public class Player implements CommandSender
{
	private final Server server;
	private final String name;
	private int totalExperience;
	public boolean op;
	public Player(Server server, String name) { this.server = server; this.name = name; }
	public String getName() { return name; }
	public int getLevel() { return totalExperience / 17; }
	public int getTotalExperience() { return totalExperience; }
	public void giveExp(int amount) { totalExperience += amount; }
	public void sendMessage(String message) { server.print("[to " + name + "] " + message); }
	public boolean hasPermission(String permission) { return op || server.isDefault(permission); }
}
