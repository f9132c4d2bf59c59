/*
 * Plugin entry point that keeps one Prefixee per tracked player in players, seeds config.yml with
 * default global prefix and suffix lists, and handles the setprefix and setsuffix commands.
 * onEnable must run first, because getPrefixee, the listeners and each Prefixee read players and
 * config. Each command resolves a target player and stores the new value through Prefixee, which
 * saves it and refreshes scoreboards.
 */
package me.fizz;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import me.fizz.listeners.PlayerJoinListener;
import me.fizz.listeners.PlayerQuitListener;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Prefixer extends JavaPlugin {
	
	public Prefixer plugin;
	
	public static Prefixer instance;
	
	public ArrayList<Prefixee> players;
	
	public Yaml config;
	
	public void onEnable() {
		
		this.plugin = this;
		instance = this;
		players = new ArrayList<Prefixee>();
		
		// Creates the players directory that holds each Prefixee's YAML file.
		new File(this.getDataFolder().getAbsolutePath() + File.separator + "players").mkdirs();
		
		this.config = new Yaml(getDataFolder().getAbsoluteFile() + File.separator + "config.yml");
		
		// Defaults are written only when the key is absent, so edited lists survive restarts; each
		// entry has the form name: text.
		if(!config.contains("globalPrefixes")) {
			ArrayList<String> prefixs = new ArrayList<String>();
			prefixs.add("fish: &7[&bFish&7]");
			prefixs.add("player: &7[&ePlayer&7]");
			config.set("globalPrefixes", prefixs);
			config.save();
		}
		
		if(!config.contains("globalSuffixes")) {
			ArrayList<String> suffixs = new ArrayList<String>();
			suffixs.add("fish: &7[&bFish&7]");
			suffixs.add("player: &7[&ePlayer&7]");
			config.set("globalSuffixes", suffixs);
			config.save();
		}
		
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new PlayerJoinListener(this), this);
		pm.registerEvents(new PlayerQuitListener(this), this);
		
		// Players already online when the plugin enables are tracked here, since no join event
		// fires for them.
		for(Player player : Bukkit.getOnlinePlayers()) {
			Prefixee p = new Prefixee(player.getUniqueId(), this);
			players.add(p);
			p.updateOTHERplayers();
		}
		
	}

	public void onDisable() {
		players.clear();
	}
	
	/**
	 * Linear search by UUID. An unlisted player gets a fresh Prefixee read from disk that is not
	 * added to players, so each such call builds a new one.
	 */
	public Prefixee getPrefixee(UUID player) {
		for(Prefixee p : players) {
			if(p.getPlayer().equals(player)) {
				return p;
			}
		}
		return new Prefixee(player, this);
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		if(label.equalsIgnoreCase("setprefix")) {
			if(sender.hasPermission("fizzyprefixer.setprefix")) {
				if(args.length == 2) {
					// The limit counts the raw argument, colour codes included, so it allows at
					// most 16 characters.
					if(args[1].length() < 17) {
						Prefixee p = null;
						// Online players are matched by name first; otherwise the target must have
						// joined before, or the sender gets "Player not found!".
						Player player = Bukkit.getPlayer(args[0]);
						if(player != null) {
							p = getPrefixee(player.getUniqueId());
						}
						else {
							OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
							if(target.hasPlayedBefore()) {
								p = getPrefixee(target.getUniqueId());
							}
						}
						if(p != null) {
							// Every occurrence of none is removed, so none clears the prefix and
							// nonesuch becomes such; an empty stored prefix lets getPrefix fall
							// back to the global list.
							p.setPrefix(args[1].replace("none", ""));
							sender.sendMessage(ChatColor.GREEN + "Set " + ChatColor.GOLD + Bukkit.getOfflinePlayer(p.getPlayer()).getName() + ChatColor.GREEN + "'s prefix to " + ChatColor.WHITE + ChatColor.translateAlternateColorCodes('&', args[1]).replace("none", ""));
						}
						else {
							sender.sendMessage(ChatColor.RED + "Player not found!");
						}
					}
					else {
						sender.sendMessage(ChatColor.RED + "That prefix is too long! must be at most 16 characters long or shorter");
					}
				}
				else {
					sender.sendMessage(ChatColor.RED + "Usage: /setprefix [player] [prefix]");
				}
			}
			else {
				sender.sendMessage(ChatColor.RED + "You don't have permission to use that command!");
			}
		}
		if(label.equalsIgnoreCase("setsuffix")) {
			if(sender.hasPermission("fizzyprefixer.setsuffix")) {
				if(args.length == 2) {
					if(args[1].length() < 17) {
						Prefixee p = null;
						Player player = Bukkit.getPlayer(args[0]);
						if(player != null) {
							p = getPrefixee(player.getUniqueId());
						}
						else {
							OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
							if(target.hasPlayedBefore()) {
								p = getPrefixee(target.getUniqueId());
							}
						}
						if(p != null) {
							// The same none removal as for prefixes; an empty stored suffix lets
							// getSuffix fall back to the global list.
							p.setSuffix(args[1].replace("none", ""));
							sender.sendMessage(ChatColor.GREEN + "Set " + ChatColor.GOLD + Bukkit.getOfflinePlayer(p.getPlayer()).getName() + ChatColor.GREEN + "'s suffix to " + ChatColor.WHITE + ChatColor.translateAlternateColorCodes('&', args[1]).replace("none", ""));
						}
						else {
							sender.sendMessage(ChatColor.RED + "Player not found!");
						}
					}
					else {
						sender.sendMessage(ChatColor.RED + "That suffix is too long! must be at most 16 characters long or shorter");
					}
				}
				else {
					sender.sendMessage(ChatColor.RED + "Usage: /setsuffix [player] [prefix]");
				}
			}
			else {
				sender.sendMessage(ChatColor.RED + "You don't have permission to use that command!");
			}
		}
		
		// Returning true for every label keeps Bukkit from also sending the command's usage
		// message.
		return true;
		
	}
	
}
