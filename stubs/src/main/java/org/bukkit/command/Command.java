// Stand-in for the Bukkit server API, written because no registry serves it: not the real thing.
package org.bukkit.command;

/**
 * A command that plugin.yml declares, as handed to onCommand.
 */
public class Command {

}
