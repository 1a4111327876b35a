package me.belviria.xprank;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import lib.PatPeter.SQLite;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class XpRank extends JavaPlugin
{
	//information printing
	public XpRankLogger log;
	
	//data keeping
	public File pFolder;
	private SQLite sqlite;
	public XpRankDatabaseHandler databaseHandler;
	
	/**
	 * Names of players whose xp changed since the last flush; the database is updated lazily from
	 * this set before every read and on disable.
	 */
	public Set<String> playerWithXpChange;
	
		//constants
	private static final int MAX_TOP_LIST_LENGTH = 100;
	private static final String NO_PERMISSION = ChatColor.RED + "You don't have permission to do that.";
	
	public void onEnable()
	{
		// Created first because the SQLite wrapper below uses its logger and prefix.
		log = new XpRankLogger(this);
		
		//registering of the bukkit-listener
		PluginManager manager = this.getServer().getPluginManager();
		manager.registerEvents(new XpRankListener(this), this); //event-listener
		
		//data keeping
		pFolder = getDataFolder();
		playerWithXpChange = new HashSet<String>();
		// The database file lives in the plugin's data folder.
		sqlite = new SQLite(log.log, log.prefix, "XpRankPlayers", pFolder.getPath());
		databaseHandler = new XpRankDatabaseHandler(sqlite, this);
		// init must run before any command reads or writes player data.
		databaseHandler.init();
	}
	
	public void onDisable()
	{
		// Must run before the connection is closed so pending xp changes reach the database.
		updateChangedPlayerData();
		sqlite.close();
	}
	
	/**
	 * All the commands handler methods
	 * in one place.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{	
		if (cmd.getName().equalsIgnoreCase("xpRank"))
		{			
			if(args.length == 0) // we show our own XP
			{
				//if the sender isn't an in-game player
				if(!(sender instanceof Player))
				{
					sender.sendMessage(ChatColor.RED + "This command can only be used in game.");
					// Returning false makes Bukkit show the command usage to the console.
					return false;
				}
				Player player = (Player) sender;
				
				// The permission comes from the command's own definition rather than a fixed node.
				if(!player.hasPermission(cmd.getPermission()))
				{
					player.sendMessage(NO_PERMISSION);
					return true;
				}
				
				//printing the player data
				updateChangedPlayerData();
				if(!printPlayerData(player.getName(), sender))
					player.sendMessage(ChatColor.RED + "You need to earn some xp to get a rank");
			}
			else if(args.length >= 1)
			{
				//the player is requesting the top players
				if(args[0].equalsIgnoreCase("top"))
				{
					//permission to see top list?
					if(!sender.hasPermission("xprank.top"))
					{
						sender.sendMessage(NO_PERMISSION);
						return true;
					}
					
					int listLength = 10; //listLength is the number of players the player wants to print
					
					//if the user has specified how many players to print
					if(args.length == 2)
					{
						//parse the given length
						try
						{
							// Accepted range is 1 to MAX_TOP_LIST_LENGTH; anything outside is
							// rejected with a message.
							listLength = Integer.parseInt(args[1]);
						}
						catch(NumberFormatException e) //if the number isn't a valid integer
						{
							sender.sendMessage(ChatColor.RED + args[1] + " is not a valid number");
							return true;
						}
						
						//if the given listLength is bigger than the most allowed
						if(listLength > MAX_TOP_LIST_LENGTH)
						{
							sender.sendMessage(ChatColor.RED + "That number is too large. Maximum: " + MAX_TOP_LIST_LENGTH);
							return true;
						}
						
						//if someone try to run something like "/xpRank top -4"
						if(listLength < 1)
						{
							sender.sendMessage(ChatColor.RED + "The number must be a positive value");
							return true;
						}
					}
					
					//we've got our listLength
					
					//printing the top list to the sender
					updateChangedPlayerData();
					sender.sendMessage(ChatColor.BLUE + "Top " + listLength + "/" + databaseHandler.getSize() + " players:");
					databaseHandler.printPlayerList(sender,listLength);
				}
				//player requesting list over players that're currently online
				else if(args[0].equalsIgnoreCase("online"))
				{
					//permission to see the online list?
					if(!sender.hasPermission("xprank.online"))
					{
						sender.sendMessage(NO_PERMISSION);
						return true;
					}
					
					int listLength = 10; //listLength is the number of players the player wants to print
					
					//if the user has specified how many players to print
					if(args.length == 2)
					{
						//parse the given length
						try
						{
							listLength = Integer.parseInt(args[1]);
						}
						catch(NumberFormatException e) //if the number isn't a valid integer
						{
							sender.sendMessage(ChatColor.RED + args[1] + " is not a valid number");
							return true;
						}
						
						//if the given listLength is bigger than the most allowed
						if(listLength > MAX_TOP_LIST_LENGTH)
						{
							sender.sendMessage(ChatColor.RED + "That number is too large. Maximum: " + MAX_TOP_LIST_LENGTH);
							return true;
						}
						
						//if someone try to run something like "/xpRank online -4"
						if(listLength < 1)
						{
							sender.sendMessage(ChatColor.RED + "The number must be a positive value");
							return true;
						}
					}
					
					//we've got our listLength
					
					//printing the online-top list to the sender
					updateChangedPlayerData();
					// If nobody is online there is nothing to rank, so the list is skipped.
					int nOnline = this.getServer().getOnlinePlayers().length;
					if (nOnline == 0)
					{
						sender.sendMessage(ChatColor.RED + "There is no players online");
						return true;
					}
					sender.sendMessage(ChatColor.BLUE + "Top " + listLength + "/" + nOnline + ChatColor.GREEN + " online" + ChatColor.BLUE + " players:");
					// The extra true limits the list to online players.
					databaseHandler.printPlayerList(sender,listLength, true);
				}
				else if(args[0].equalsIgnoreCase("help"))
				{
					if(!sender.hasPermission("xprank.help"))
					{
						sender.sendMessage(NO_PERMISSION);
						return true;
					}
					
					printHelp(sender);
				}
				//destroy the database and clear all the player data.
				else if(args[0].equalsIgnoreCase("destroyDatabase"))
				{
					if(!sender.hasPermission("xprank.destroy"))
					{
						sender.sendMessage(NO_PERMISSION);
						return true;
					}
					
					databaseHandler.wipeData(sender);
					
					//marks all the online players so their data is written to the new database
					for(Player player : this.getServer().getOnlinePlayers())
						playerWithXpChange.add(player.getName());
				}
				//console-only command that fills the database with test players
				else if(args[0].equalsIgnoreCase("generate") && (args.length == 2))
				{
					int nNewDatapoints = 0;
					if (sender instanceof Player)
					{
						sender.sendMessage(ChatColor.RED + "This is a console ONLY command!");
						return true;
					}
					try	{	nNewDatapoints = Integer.parseInt(args[1]); }
					catch(NumberFormatException e) {//if the number isn't a valid integer
						sender.sendMessage(ChatColor.RED + args[1] + " is not a valid number");
						return true;
					}
					//every iteration adds ten players
					nNewDatapoints /=10;
					
					for(int i=0; i<nNewDatapoints; i++)
					{
						// Only the testdelta name is checked, so rerunning with the same or a
						// larger count adds only the new indices and skips whole batches already
						// present.
						if(!databaseHandler.containsPlayer("testdelta" + i))
						{
						sqlite.query("INSERT INTO players(realName, name, level, xp) VALUES ('testalpha"+  i + "','testalpha" + i + "', 3, 7)" );
						sqlite.query("INSERT INTO players(realName, name, level, xp) VALUES ('Testbravo"+  i + "', 'testbravo" + i + "', 2, 5)" );
						sqlite.query("INSERT INTO players(realName, name, level, xp) VALUES ('Notch"+  i + "', 'notch" + i + "', 16, 1)" );
						sqlite.query("INSERT INTO players(realName, name, level, xp) VALUES ('_Jeb"+  i + "', '_jeb" + i + "', 7, 0)" );
						sqlite.query("INSERT INTO players(realName, name, level, xp) VALUES ('Dinnerbone"+  i + "', 'dinnerbone" + i + "', 0, 2)" );
						sqlite.query("INSERT INTO players(realName, name, level, xp) VALUES ('testcharlie"+  i + "', 'testcharlie" + i + "', 13, 3)" );
						sqlite.query("INSERT INTO players(realName, name, level, xp) VALUES ('TestDelta"+  i + "', 'testdelta" + i + "', 16, 4)" );
						sqlite.query("INSERT INTO players(realName, name, level, xp) VALUES ('TestEcho"+  i + "', 'testecho" + i + "', 17, 6)" );
						sqlite.query("INSERT INTO players(realName, name, level, xp) VALUES ('Paulsoaresjr"+  i + "', 'paulsoaresjr" + i + "', 10, 6)" );
						sqlite.query("INSERT INTO players(realName, name, level, xp) VALUES ('Captainsparklez"+  i + "', 'captainsparklez" + i + "', 20, 6)" );
						}
					}
					sender.sendMessage("New data has been added to the database");
					return true;
				}
				//toggle debug output?
				else if(args[0].equalsIgnoreCase("debug"))
				{
					if(!sender.hasPermission("xprank.debug"))
					{
						sender.sendMessage(NO_PERMISSION);
						return true;
					}
					
					String msg; //the message to the sender
					if(log.toggleDebug())
						msg = ChatColor.GREEN + "Debug output has been"+ChatColor.DARK_GREEN+" enabled "+ChatColor.GREEN+"in the console.";
					else
						msg = ChatColor.GREEN + "Debug output has been" + ChatColor.RED + " disabled "+ChatColor.GREEN+"in the console.";
					sender.sendMessage(ChatColor.GREEN + msg);
				}
				else//the player is requesting someone else
				{
					//permission to check other players?
					if(!sender.hasPermission("xprank.others"))
					{
						sender.sendMessage(NO_PERMISSION);
						return true;
					}
					
					//printing another player's data
					updateChangedPlayerData();
					if(!printPlayerData(args[0], sender))
						sender.sendMessage(ChatColor.YELLOW + args[0] + ChatColor.RED + " is not in the database.");
				}
			}
			// Every handled subcommand returns true, so Bukkit never prints usage for them.
			return true;
		}
		else
		{
			// Not this plugin's command.
			return false; 
		}
	}
	
	/**
	 * Prints the stored data of a player to the sender.
	 * @param name The name of the player we are requesting xp from
	 * @param sender The CommandSender that will receive the data
	 * @return false if the player is not in the database
	 */
	boolean printPlayerData(String name, CommandSender sender)
	{
		// A null result means the name is not stored.
		String data = databaseHandler.getPlayerData(name);
		if(data != null)
		{
			sender.sendMessage(data);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Updates the level and xp in the database of every online player
	 * whose xp has changed, then clears the set of changed players.
	 */
	private void updateChangedPlayerData()
	{
		// Only online players are written; names of players who went offline before this flush are
		// cleared without an update.
		for(Player player : getServer().getOnlinePlayers())
		{
			if(this.playerWithXpChange.contains(player.getName()))
			{
				databaseHandler.updatePlayer(player);
			}
		}
		
		// Cleared after the loop so the next flush writes only players marked after this point.
		playerWithXpChange.clear();
	}
	
	/**
	 * Prints the help menu to the sender.
	 * @param sender The sender which command execution this help menu is charged with.
	 */
	private void printHelp(CommandSender sender)
	{
		// Blank lines push older chat up so the menu stands apart.
		sender.sendMessage("\n \n \n");
		sender.sendMessage(ChatColor.BLUE + "========== " + ChatColor.DARK_GREEN + this.getDescription().getName() + " v" + this.getDescription().getVersion() + ChatColor.BLUE + " ==========");
		sender.sendMessage(ChatColor.DARK_GREEN + "Parameters in [ ] are optional.");	
		
		// Each entry is shown only if the sender may use that command.
		if(sender.hasPermission("xprank.help"))
			sender.sendMessage(ChatColor.BLUE + "/xpRank help:" + ChatColor.RESET + "\n Shows this help menu");
		if(sender.hasPermission("xprank.me"))
			sender.sendMessage(ChatColor.BLUE + "/xpRank:" + ChatColor.RESET + "\n Show you your xp, level and rank");
		if(sender.hasPermission("xprank.others"))
			sender.sendMessage(ChatColor.BLUE + "/xpRank [player]: " + ChatColor.RESET + "\n Show you the xp, level and rank of another player");
		if(sender.hasPermission("xprank.top"))
			sender.sendMessage(ChatColor.BLUE + "/xpRank top [n players]: " + ChatColor.RESET + "\n Show list of top players");
		if(sender.hasPermission("xprank.online"))
			sender.sendMessage(ChatColor.BLUE + "/xpRank online [n players]: " + ChatColor.RESET + "\n Show list of top online players");
		if(sender.hasPermission("xprank.debug"))
			sender.sendMessage(ChatColor.BLUE + "/xpRank debug: " + ChatColor.RESET + "\n Toggles debug output in the console on or off"+ " (off by default)");
		if(sender.hasPermission("xprank.destroy"))
			sender.sendMessage(ChatColor.BLUE + "/xpRank destroyDatabase: " + 
					ChatColor.RESET + "\n Create a new database and makes a backup of the current database in the plugin folder");
	}
}
