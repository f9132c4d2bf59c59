/*
 * Holds one player's own prefix and suffix and puts them on scoreboard teams. The values are
 * loaded from and saved to that player's YAML file in the data folder's players directory. When no
 * own value is stored, getPrefix and getSuffix fall back to global lists in the config, chosen by
 * permission. updateTHISplayer writes this player's team onto every other online player's board,
 * and updateOTHERplayers writes every other player's team onto this player's board. Both find
 * other players through the plugin's getPrefixee lookup.
 */
package me.fizz;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class Prefixee {

	private String prefix;
	private String suffix;
	/**
	 * Captured only if the player is online when this object is built, and null otherwise; both
	 * update methods read it.
	 */
	private Scoreboard board;
	private Prefixer plugin;
	private UUID player;
	private Yaml yaml;

	public Prefixee(UUID player, Prefixer plugin) {
		this.player = player;
		this.plugin = plugin;
		this.yaml    = new Yaml(plugin.getDataFolder().getAbsolutePath() + File.separator + "players" + File.separator + player.toString() + ".yml");
		this.prefix = yaml.getString("prefix");
		this.suffix = yaml.getString("suffix");
		OfflinePlayer offline = Bukkit.getPlayer(player);
		if(offline != null && offline.isOnline()) {
			this.board = ((Player)offline).getScoreboard();
		}
	}
	
	public UUID getPlayer() {
		return player;
	}

	public String getPrefix() {
		// Only a stored value of null, "none" or empty falls back to the global list. The player
		// must hold exactly one matching permission, because a second match clears the result and
		// stops the loop. For "fish: &7[&bFish&7]" the permission is fizzyprefixer.prefix.fish and
		// the prefix is "&7[&bFish&7]": one leading space is dropped and any text after a second
		// colon is lost.
		if(prefix == null || prefix.equals("none") || prefix.equals("")) {
			OfflinePlayer offline = Bukkit.getOfflinePlayer(player);
			List<String> list = plugin.config.getStringList("globalPrefixes");
			String newPrefix = "";
			for(String s : list) {
				String permission = "fizzyprefixer.prefix." + s.toLowerCase().split(":")[0];
				if(offline.isOnline()  && ((Player)offline).hasPermission(permission)) {
					if(newPrefix.equals("")) {
						newPrefix = (s.split(":")[1].startsWith(" ")) ? s.split(":")[1].substring(1) : s.split(":")[1];
					}
					else {
						newPrefix = "";
						break;
					}
				}
			}
			return newPrefix;
		}
		else {
			return prefix;
		}
	}

	public String getSuffix() {
		// Mirrors getPrefix, using globalSuffixes and fizzyprefixer.suffix permissions.
		if(suffix == null || suffix.equals("none") || suffix.equals("")) {
			OfflinePlayer offline = Bukkit.getOfflinePlayer(player);
			List<String> list = plugin.config.getStringList("globalSuffixes");
			String newSuffix = "";
			for(String s : list) {
				String permission = "fizzyprefixer.suffix." + s.toLowerCase().split(":")[0];
				if(offline.isOnline()&& ((Player)offline).hasPermission(permission)) {
					if(newSuffix.equals("")) {
						newSuffix = (s.split(":")[1].startsWith(" ")) ? s.split(":")[1].substring(1) : s.split(":")[1];
					}
					else {
						newSuffix = "";
						break;
					}
				}
			}
			return newSuffix;
		}
		else {
			return suffix;
		}
	}
	
	/**
	 * Saves to the YAML file before refreshing, so the value outlives a restart; only other
	 * players' boards are refreshed here.
	 */
	public void setPrefix(String s) {
		this.prefix = s;
		yaml.set("prefix", s);
		yaml.save();
		updateTHISplayer();
	}

	public void setSuffix(String s) {
		this.suffix = s;
		yaml.set("suffix", s);
		yaml.save();
		updateTHISplayer();
	}

	public Scoreboard getBoard() {
		return board;
	}
	
	public void updateTHISplayer() {
		OfflinePlayer offline = Bukkit.getPlayer(player);
		if(offline == null || !offline.isOnline()) return;
		for(Player players : Bukkit.getOnlinePlayers()) {
			if(!players.getName().equals(offline.getName())) {
				Prefixee p = plugin.getPrefixee(players.getUniqueId());
				Scoreboard otherBoard = p.getBoard();
				// An existing team of this name is dropped first, because registerNewTeam rejects
				// a name already in use on that board.
				Team team = otherBoard.getTeam(offline.getName());
				if(team != null) {
					team.unregister();
				}
				team = otherBoard.registerNewTeam(offline.getName());
				team.setPrefix(ChatColor.translateAlternateColorCodes('&', getPrefix()));
				team.setSuffix(ChatColor.translateAlternateColorCodes('&', getSuffix()));
				team.addPlayer(offline);
				
				OfflinePlayer op = Bukkit.getOfflinePlayer(p.getPlayer());
				if(op.isOnline()) {
					((Player)op).setScoreboard(otherBoard);
				}
			}
		}
	}

	public void updateOTHERplayers() {
		OfflinePlayer offline = Bukkit.getPlayer(player);
		if(offline == null || !offline.isOnline()) return;
		for(Player players : Bukkit.getOnlinePlayers()) {
			if(!players.getName().equals(offline.getName())) {
				Prefixee p = plugin.getPrefixee(players.getUniqueId());
				Team team = board.getTeam(players.getName());
				if(team != null) {
					team.unregister();
				}
				team = board.registerNewTeam(players.getName());
				team.setPrefix(ChatColor.translateAlternateColorCodes('&', p.getPrefix()));
				team.setSuffix(ChatColor.translateAlternateColorCodes('&', p.getSuffix()));
				team.addPlayer(players);
				((Player)offline).setScoreboard(board);
			}
		}
	}

}
