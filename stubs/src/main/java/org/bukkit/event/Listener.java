// Stand-in for the Bukkit server API, written because no registry serves it: not the real thing.
package org.bukkit.event;

public interface Listener {

}
