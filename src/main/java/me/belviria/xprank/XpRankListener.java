package me.belviria.xprank;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerExpChangeEvent;

/**
 * Marks the players whose xp changes, so the database
 * is updated before the next read.
 */
public class XpRankListener implements Listener
{
	private XpRank plugin;
	
	public XpRankListener(XpRank plugin)
	{
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onPlayerExpChange(PlayerExpChangeEvent event)
	{
		plugin.playerWithXpChange.add(event.getPlayer().getName());
		plugin.log.debug(event.getPlayer().getName() + " got " + event.getAmount() + " xp");
	}
}
