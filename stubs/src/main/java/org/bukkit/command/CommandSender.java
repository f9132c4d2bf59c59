// Stand-in for the Bukkit server API, written because no registry serves it: not the real thing.
package org.bukkit.command;

public interface CommandSender {

	boolean hasPermission(String permission);

	void sendMessage(String message);

}
