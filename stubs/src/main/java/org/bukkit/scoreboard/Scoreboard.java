// Stand-in for the Bukkit server API, written because no registry serves it: not the real thing.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {

	final Map<String, Team> teams = new LinkedHashMap<String, Team>();

	public Team getTeam(String name) {
		return teams.get(name);
	}

	public Team registerNewTeam(String name) {
		if(teams.containsKey(name)) {
			throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		}
		Team team = new Team(this, name);
		teams.put(name, team);
		return team;
	}

	public Collection<Team> getTeams() {
		return new ArrayList<Team>(teams.values());
	}

}
