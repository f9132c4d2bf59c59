// Stand-in for the Bukkit server API, written because no registry serves it: not the real thing.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends OfflinePlayer, CommandSender {

	Scoreboard getScoreboard();

	void setScoreboard(Scoreboard board);

	String getPlayerListName();

	void setPlayerListName(String name);

}
