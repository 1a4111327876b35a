package org.bukkit;

/** Stand-in for the server API: chat colours, each printed as the section sign and its code. */
public enum ChatColor
{
	BLUE('9'), DARK_GREEN('2'), GREEN('a'), RED('c'), YELLOW('e'), RESET('r');
	private final char code;
	ChatColor(char code) { this.code = code; }
	public String toString() { return "\u00a7" + code; }
}
