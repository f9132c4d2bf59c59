// Stand-in for the Bukkit server API, written because no registry serves it: not the real thing.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

	String getName();

	UUID getUniqueId();

	boolean isOnline();

	boolean hasPlayedBefore();

}
