package me.fizz.listeners;

import me.fizz.Prefixer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

	private Prefixer plugin;
	
	public PlayerQuitListener(Prefixer plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Drops the quitting player's cached entry, so a later lookup rebuilds it from the player's
	 * file.
	 */
	@EventHandler
	public void onPrefixPlayerQuit(PlayerQuitEvent event) {
		// the list holds Prefixee objects, so match them by their player UUID
		plugin.players.removeIf(p -> p.getPlayer().equals(event.getPlayer().getUniqueId()));
	}
	
}
