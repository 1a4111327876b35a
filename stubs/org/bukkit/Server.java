/*
 * Runs the plug-in and console lines in one process as a concrete class, where Bukkit's Server is
 * an interface that the server software implements. Players are kept by name after they quit.
 */
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.*;
import java.util.logging.*;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the game server, which is not rebuilt: it loads the plug-in named by plugin.yml and
 * runs console lines (join NAME [op], quit NAME, xp NAME AMOUNT, as NAME COMMAND..., stop, or a command).
 */
public class Server
{
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	private final Set<Player> online = new LinkedHashSet<>();
	private final PrintStream out;
	private final PluginDescriptionFile description;
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender()
	{
		public void sendMessage(String message) { print(message); }
		public boolean hasPermission(String permission) { return true; }
	};

	public Server(File pluginsFolder, PrintStream out) throws ReflectiveOperationException
	{
		this.out = out;
		// the console logger prints to out
		Logger log = Logger.getLogger("Minecraft");
		log.setUseParentHandlers(false);
		for (Handler handler : log.getHandlers()) log.removeHandler(handler);
		log.addHandler(new Handler()
		{
			public void publish(LogRecord record) { print(record.getMessage()); }
			public void flush() {}
			public void close() {}
		});
		description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		plugin.onEnable();
	}

	public PluginManager getPluginManager() { return pluginManager; }
	public Player[] getOnlinePlayers() { return online.toArray(new Player[0]); }
	public void print(String message) { out.println(message.replaceAll("\u00a7.", "")); }
	public boolean isDefault(String permission) { return Boolean.TRUE.equals(description.getPermissions().get(permission).get("default")); }

	/** Runs one console line; false once the server has stopped. */
	public boolean run(String line) throws ReflectiveOperationException
	{
		String[] words = line.trim().split("\\s+");
		Player player = words[0].matches("join|quit|xp|as") ? players.computeIfAbsent(words[1], name -> new Player(this, name)) : null;
		switch (words[0])
		{
			case "join": player.op = words.length > 2 && words[2].equals("op"); online.add(player); break;
			case "quit": online.remove(player); break;
			case "xp": PlayerExpChangeEvent event = new PlayerExpChangeEvent(player, Integer.parseInt(words[2])); pluginManager.callEvent(event); player.giveExp(event.getAmount()); break;
			case "as": command(player, Arrays.copyOfRange(words, 2, words.length)); break;
			case "stop": plugin.onDisable(); return false;
			default: command(console, words);
		}
		return true;
	}

	private void command(CommandSender sender, String[] words)
	{
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet())
			if (entry.getKey().equalsIgnoreCase(words[0]))
			{
				Command command = new Command(entry.getKey(), (String) entry.getValue().get("permission"));
				if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
					sender.sendMessage((String) entry.getValue().get("usage"));
				return;
			}
		sender.sendMessage("Unknown command.");
	}

	public static void main(String[] args) throws ReflectiveOperationException
	{
		Server server = new Server(new File("plugins"), System.out);
		Scanner in = new Scanner(System.in);
		while (server.run(in.hasNextLine() ? in.nextLine() : "stop"));
	}
}
