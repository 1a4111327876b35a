package org.bukkit.command;

/** Stand-in for the server API: a command as plugin.yml defines it. */
public class Command
{
	private final String name, permission;
	public Command(String name, String permission) { this.name = name; this.permission = permission; }
	public String getName() { return name; }
	public String getPermission() { return permission; }
}
