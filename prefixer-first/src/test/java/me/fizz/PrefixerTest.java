/*
 * Drives the Prefixer plugin through a Server rooted in a fresh temporary folder for each test.
 * Each test feeds it console lines such as joins and slash commands. It then checks the teams each
 * player's scoreboard holds, the per-player YAML files and the console messages. No config or
 * player file carries over between tests.
 */
package me.fizz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

/**
 * The first version as its own plug-in (with the plug-in's listeners, Yaml and plugin.yml), loaded
 * by the stand-in server from this module's class path.
 */
class PrefixerTest {

	@TempDir
	File root;

	private Server server;

	@BeforeEach
	void start() throws Exception {
		server = new Server(root, getClass().getClassLoader());
	}

	private void run(String... lines) throws Exception {
		for(String line : lines) {
			server.line(line);
		}
	}

	private Team team(String viewer, String owner) {
		return Bukkit.getPlayer(viewer).getScoreboard().getTeam(owner);
	}

	private File playerFile(String name) {
		// Builds the name-based UUID the server is expected to give this player, so the path
		// matches the players/<uuid>.yml file Prefixee writes.
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		return new File(root, "plugins/Prefixer/players/" + id + ".yml");
	}

	@Test
	void joinPutsTeamsOnEachBoard() throws Exception {
		run("join Alex fizzyprefixer.prefix.fish fizzyprefixer.suffix.player");
		// Alex's live board is replaced here, so the Steve team checked on Alex's board below is
		// only found if Steve's join puts a board holding it back on Alex.
		Bukkit.getPlayer("Alex").setScoreboard(new Scoreboard());
		run("join Steve");

		assertEquals("§7[§bFish§7]", team("Steve", "Alex").getPrefix());
		assertEquals("§7[§ePlayer§7]", team("Steve", "Alex").getSuffix());
		assertEquals(Set.of("Alex"), team("Steve", "Alex").getEntries());
		assertEquals(Set.of("Steve"), team("Alex", "Steve").getEntries());
	}

	@Test
	void setPrefixAndSetSuffixTakeOneWord() throws Exception {
		run("join Alex", "join Steve", "/setprefix Steve &c[Boss]", "/setsuffix Steve &a!");

		// Values starting with & come out quoted, since & opens an anchor in YAML.
		assertEquals("prefix: '&c[Boss]'\nsuffix: '&a!'\n", Files.readString(playerFile("Steve").toPath()));
		assertEquals("§c[Boss]", team("Alex", "Steve").getPrefix());
		assertEquals("§a!", team("Alex", "Steve").getSuffix());

		// "a b" gives three args and the bare setsuffix gives one, so both fail the two-argument
		// check, print usage and never write Alex's file.
		run("/setprefix Alex a b", "/setsuffix Alex");
		assertEquals(List.of("[console] §aSet §6Steve§a's prefix to §f§c[Boss]",
				"[console] §aSet §6Steve§a's suffix to §f§a!",
				"[console] §cUsage: /setprefix [player] [prefix]",
				"[console] §cUsage: /setsuffix [player] [prefix]"), server.messages);
		assertFalse(playerFile("Alex").exists());
	}

}
