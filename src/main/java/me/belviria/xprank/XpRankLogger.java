package me.belviria.xprank;

import java.util.logging.Logger;

/**
 * The console output of the plugin: the logger, its prefix
 * and the debug output that can be toggled.
 */
public class XpRankLogger
{
	public Logger log = Logger.getLogger("Minecraft");
	public String prefix;
	
	//debug output is off by default
	private boolean debug = false;
	
	public XpRankLogger(XpRank plugin)
	{
		prefix = "[" + plugin.getDescription().getName() + "] ";
	}
	
	/**
	 * Prints the message to the console while debug output is on.
	 */
	public void debug(String msg)
	{
		if(debug)
			log.info(prefix + msg);
	}
	
	/**
	 * Turns debug output on or off.
	 * @return true if debug output is now on
	 */
	public boolean toggleDebug()
	{
		debug = !debug;
		return debug;
	}
}
