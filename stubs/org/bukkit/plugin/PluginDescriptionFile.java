/*
 * Loads plugin.yml into a map with no checks, so a missing name or main gives null, where Bukkit's
 * constructor throws InvalidDescriptionException.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for the server API: a plug-in's plugin.yml. */
@SuppressWarnings("unchecked")
public class PluginDescriptionFile
{
	private final Map<String, Object> yml;
	public PluginDescriptionFile(InputStream in) { yml = new Yaml().load(in); }
	public String getName() { return (String) yml.get("name"); }
	public String getVersion() { return (String) yml.get("version"); }
	public String getMain() { return (String) yml.get("main"); }
	public Map<String, Map<String, Object>> getCommands() { return (Map<String, Map<String, Object>>) yml.get("commands"); }
	public Map<String, Map<String, Object>> getPermissions() { return (Map<String, Map<String, Object>>) yml.get("permissions"); }
}
