package me.belviria.xprank;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.PatPeter.SQLite;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Keeps the players table: one row per player,
 * ranked by level, then by xp, highest first.
 */
public class XpRankDatabaseHandler
{
	private SQLite sqlite;
	private XpRank plugin;
	
	public XpRankDatabaseHandler(SQLite sqlite, XpRank plugin)
	{
		this.sqlite = sqlite;
		this.plugin = plugin;
	}
	
	/**
	 * Creates the players table if the database doesn't hold it yet.
	 */
	public void init()
	{
		sqlite.query("CREATE TABLE IF NOT EXISTS players(realName TEXT, name TEXT PRIMARY KEY, level INTEGER, xp INTEGER)");
	}
	
	/**
	 * @return the number of players in the database
	 */
	public int getSize()
	{
		return ((Number) sqlite.query("SELECT COUNT(*) FROM players").get(0)[0]).intValue();
	}
	
	/**
	 * @param name the lower-case name of the player
	 */
	public boolean containsPlayer(String name)
	{
		return !sqlite.query("SELECT name FROM players WHERE name = ?", name).isEmpty();
	}
	
	/**
	 * @return one line with the name, level, xp and rank of the player, or null if the player is not stored
	 */
	public String getPlayerData(String name)
	{
		List<Object[]> rows = sqlite.query("SELECT realName, level, xp,"
				+ " (SELECT COUNT(*) FROM players o WHERE o.level > p.level OR (o.level = p.level AND o.xp > p.xp)) + 1,"
				+ " (SELECT COUNT(*) FROM players) FROM players p WHERE name = ?", name.toLowerCase());
		if(rows.isEmpty())
			return null;
		Object[] row = rows.get(0);
		return describe(row) + ChatColor.BLUE + " rank: " + ChatColor.RESET + row[3] + "/" + row[4];
	}
	
	/**
	 * @return the name, level and xp of a row that starts with realName, level, xp
	 */
	private static String describe(Object[] row)
	{
		return ChatColor.YELLOW + "" + row[0] + ChatColor.BLUE + " level: " + ChatColor.RESET + row[1] + ChatColor.BLUE + " xp: " + ChatColor.RESET + row[2];
	}
	
	/**
	 * Writes the level and xp of the player, adding the player the first time.
	 */
	public void updatePlayer(Player player)
	{
		sqlite.query("INSERT OR REPLACE INTO players(realName, name, level, xp) VALUES (?, ?, ?, ?)",
				player.getName(), player.getName().toLowerCase(), player.getLevel(), player.getTotalExperience());
		plugin.log.debug("Saved " + player.getName() + ": level " + player.getLevel() + ", xp " + player.getTotalExperience());
	}
	
	/**
	 * Prints the best players to the sender.
	 * @param listLength the most players to print
	 */
	public void printPlayerList(CommandSender sender, int listLength)
	{
		printPlayerList(sender, listLength, false);
	}
	
	/**
	 * Prints the best players to the sender.
	 * @param listLength the most players to print
	 * @param onlineOnly whether only the players online now are listed
	 */
	public void printPlayerList(CommandSender sender, int listLength, boolean onlineOnly)
	{
		List<Object> values = new ArrayList<Object>();
		String where = "";
		if(onlineOnly)
		{
			for(Player player : plugin.getServer().getOnlinePlayers())
				values.add(player.getName().toLowerCase());
			where = " WHERE name IN (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
		}
		values.add(listLength);
		
		int place = 0;
		for(Object[] row : sqlite.query("SELECT realName, level, xp FROM players" + where + " ORDER BY level DESC, xp DESC LIMIT ?", values.toArray()))
			sender.sendMessage(ChatColor.BLUE + "" + ++place + ". " + describe(row));
	}
	
	/**
	 * Backs the database up to a new file in the plugin folder, then empties it.
	 */
	public void wipeData(CommandSender sender)
	{
		File backup = new File(plugin.pFolder, "XpRankPlayers-" + System.currentTimeMillis() + ".db");
		//nothing is wiped without a backup
		if(sqlite.query("VACUUM INTO ?", backup.getPath()) == null)
		{
			sender.sendMessage(ChatColor.RED + "The backup failed, so the database was not wiped.");
			return;
		}
		sqlite.query("DELETE FROM players");
		sender.sendMessage(ChatColor.GREEN + "The database has been wiped. Backup: " + backup.getName());
	}
}
