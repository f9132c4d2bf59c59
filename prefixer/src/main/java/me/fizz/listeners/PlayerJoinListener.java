/*
 * When a player joins, their board is filled with every other online player's team, and then their
 * own team is pushed onto every other online player's board.
 */
package me.fizz.listeners;

import me.fizz.Prefixee;
import me.fizz.Prefixer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

	private Prefixer plugin;
	
	public PlayerJoinListener(Prefixer plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onPrefixPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		Prefixee p = plugin.getPrefixee(player.getUniqueId());
		p.updateOTHERplayers();
		p.updateTHISplayer();
	}
	
}
