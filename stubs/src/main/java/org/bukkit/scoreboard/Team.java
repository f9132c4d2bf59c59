// Stand-in for the Bukkit server API, written because no registry serves it: not the real thing.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.OfflinePlayer;

public class Team {

	private final Scoreboard board;
	private final String name;
	private final Set<String> entries = new LinkedHashSet<String>();
	private String prefix = "";
	private String suffix = "";

	Team(Scoreboard board, String name) {
		this.board = board;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public Set<String> getEntries() {
		return entries;
	}

	public void addPlayer(OfflinePlayer player) {
		entries.add(player.getName());
	}

	/**
	 * Takes this team off its board.
	 */
	public void unregister() {
		board.teams.remove(name);
	}

}
