/*
 * Drives the plug-in end to end by feeding console lines to a Server built afresh in a temporary
 * folder for each test. Each test then checks what came out: the config.yml and per-player YAML
 * files it writes, the team each viewer's scoreboard holds for another player, tab list names and
 * every logged message. The Server constructor already enables the plug-in, so defaults exist
 * before a test body runs. The Bukkit static accessor always points at the most recently built
 * Server. The helpers work out file paths and player ids the same way the Server does, so a test
 * can write a player's file before that player joins.
 */
package me.fizz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
 * The plug-in as shipped, loaded by the stand-in server from this module's class path.
 */
class PrefixerTest
{
    /**
     * Default config entries after '&' codes become section signs: "&7[&bFish&7]" gives these 12
     * characters, which count toward the 16-character tab name limit.
     */
    private static final String FISH = "§7[§bFish§7]";
    private static final String PLAYER = "§7[§ePlayer§7]";

    /**
     * A new empty folder per test, so config and player files never carry over between tests; only
     * the restart inside one test reuses a folder.
     */
    @TempDir
    File root;

    private Server server;

    @BeforeEach
    void start() throws Exception
    {
        // Building the Server loads plugin.yml from this class path, points Bukkit at it and
        // enables the plug-in, so config.yml is already written here.
        server = new Server(root, getClass().getClassLoader());
    }

    /**
     * Each line completes before the next, so later lines see the effects of earlier joins and
     * commands.
     */
    private void run(String... lines) throws Exception
    {
        for(String line : lines)
        {
            server.line(line);
        }
    }

    /**
     * Looks on the viewer's own board for the team named after the owner; null when that board has
     * none, so a chained getter would throw.
     */
    private Team team(String viewer, String owner)
    {
        return Bukkit.getPlayer(viewer).getScoreboard().getTeam(owner);
    }

    private File file(String name)
    {
        return new File(root, "plugins/Prefixer/" + name);
    }

    private File playerFile(String name)
    {
        // Same offline-mode id the Server gives a first-seen name, so the path is known before
        // that player has ever joined.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return file("players/" + id + ".yml");
    }

    private String read(File file) throws Exception
    {
        return Files.readString(file.toPath());
    }

    private String lastMessage()
    {
        // Throws when nothing has been sent yet.
        return server.messages.get(server.messages.size() - 1);
    }

    @Test
    void enableWritesDefaultsAndKeepsEditsAcrossRestart() throws Exception
    {
        // Nothing has run yet: this is what enabling alone wrote.
        String config = read(file("config.yml"));
        assertTrue(config.contains("globalPrefixes:\n- 'fish: &7[&bFish&7]'\n- 'player: &7[&ePlayer&7]'\n"), config);
        assertTrue(config.contains("globalSuffixes:\n- 'fish: &7[&bFish&7]'"), config);
        assertTrue(config.contains("setTabPrefix: true"), config);

        // The edited file leaves out globalSuffixes, so the restart shows both that edits survive
        // and that the missing key is written back.
        Files.writeString(file("config.yml").toPath(), "globalPrefixes:\n- 'vip: &6[VIP]'\nsetTabPrefix: false\n");
        run("stop");
        // The new Server reuses root, so it reads the edited file rather than writing defaults
        // over it.
        server = new Server(root, getClass().getClassLoader());
        run("join Alex fizzyprefixer.prefix.vip", "join Steve");

        config = read(file("config.yml"));
        assertTrue(config.contains("- 'vip: &6[VIP]'") && config.contains("setTabPrefix: false") && config.contains("globalSuffixes:"), config);
        assertEquals("§6[VIP]", team("Steve", "Alex").getPrefix());
        // setTabPrefix false: the tab list name is not touched.
        assertEquals("Alex", Bukkit.getPlayer("Alex").getPlayerListName());
    }

    @Test
    void joinPutsTeamsOnEachBoardAndSetsShortTabNames() throws Exception
    {
        // Written before Steve joins, so his prefix can only come from this file.
        Files.writeString(playerFile("Steve").toPath(), "prefix: '&c[B]'\n");
        run("join Alex fizzyprefixer.prefix.fish fizzyprefixer.suffix.fish");
        // Alex moves to a fresh board, so Steve's team can only appear there if Steve's join adds
        // teams to every online player's board.
        Bukkit.getPlayer("Alex").setScoreboard(new Scoreboard());
        run("join Steve");

        Team alex = team("Steve", "Alex");
        assertEquals(FISH, alex.getPrefix());
        assertEquals(FISH, alex.getSuffix());
        assertEquals(Set.of("Alex"), alex.getEntries());
        assertEquals("§c[B]", team("Alex", "Steve").getPrefix());
        assertEquals(Set.of("Steve"), team("Alex", "Steve").getEntries());
        // "§c[B]" (5) plus "Steve" (5) is 10 characters, within 16, so the tab name is set.
        assertEquals("§c[B]Steve", Bukkit.getPlayer("Steve").getPlayerListName());
        // FISH + Alex + FISH passes 16 characters, so the tab list name stays as it was.
        assertEquals("Alex", Bukkit.getPlayer("Alex").getPlayerListName());
    }

    @Test
    void setPrefixJoinsWordsSavesShowsAndWarnsOfLongTabName() throws Exception
    {
        // The prefix arrives as two words and is expected back joined by one space.
        run("join Alex", "join Steve", "/setprefix Steve &c[Big Boss]");

        // The saved text keeps the '&' codes; only the shown prefix is translated.
        assertEquals("prefix: '&c[Big Boss]'\n", read(playerFile("Steve")));
        assertEquals("§c[Big Boss]", team("Alex", "Steve").getPrefix());
        assertEquals(List.of("[console] §aSet §6Steve§a's prefix to §f§c[Big Boss]",
                "[console] §cWarning: This prefix makes the list name longer than 16 characters, tab list name wont show!"),
                server.messages);
        assertEquals("Steve", Bukkit.getPlayer("Steve").getPlayerListName());
    }

    @Test
    void setSuffixSavesShowsAndSetsTabName() throws Exception
    {
        run("join Alex", "join Steve", "/setsuffix Steve &a!");

        assertEquals("suffix: '&a!'\n", read(playerFile("Steve")));
        assertEquals("§a!", team("Alex", "Steve").getSuffix());
        assertEquals(List.of("[console] §aSet §6Steve§a's suffix to §f§a!"), server.messages);
        // "Steve" (5) plus "§a!" (3) is 8 characters, so the suffix goes after the name.
        assertEquals("Steve§a!", Bukkit.getPlayer("Steve").getPlayerListName());
    }

    @Test
    void commandsRefuseWithoutPermissionWordsOrRoom() throws Exception
    {
        // Steve holds only the suffix permission, so his prefix command is refused; the console
        // holds every permission but fails on a missing value or 17 characters.
        run("join Steve fizzyprefixer.setsuffix",
                "as Steve /setprefix Steve x",
                "/setprefix Steve",
                "/setprefix Steve 12345678901234567",
                "/setsuffix Steve 12345678901234567",
                "/setsuffix Steve");

        assertEquals(List.of("[Steve] §cYou don't have permission to use that command!",
                "[console] §cUsage: /setprefix [player] [prefix]",
                "[console] §cThat prefix is too long! must be at most 16 characters long or shorter",
                "[console] §cThat suffix is too long! must be at most 16 characters long or shorter",
                "[console] §cUsage: /setsuffix [player] [prefix]"), server.messages);
        // No refused command may create the player's file.
        assertFalse(playerFile("Steve").exists());

        // 16 characters pass the length check, but with "Steve" the list name reaches 21, so Steve
        // himself is warned.
        run("as Steve /setsuffix Steve 1234567890123456");
        assertEquals("[Steve] §cWarning: This suffix makes the list name longer than 16 characters, tab list name wont show!", lastMessage());
    }

    @Test
    void noneClearsTheValueSoTheGlobalListApplies() throws Exception
    {
        run("join Alex fizzyprefixer.prefix.fish", "join Steve", "/setprefix Alex &c[X]", "/setprefix Alex none");

        // "none" is saved as an empty value, and an empty value lets the global fish entry apply
        // again.
        assertEquals("prefix: ''\n", read(playerFile("Alex")));
        assertEquals(FISH, team("Steve", "Alex").getPrefix());
        assertEquals("[console] §aSet §6Alex§a's prefix to §f", lastMessage());
    }

    @Test
    void offlineTargetIsSavedAndShownWhenItJoins() throws Exception
    {
        // Bob's name is still known from his earlier join, so the message and file work while he
        // is offline.
        run("join Alex", "join Bob", "quit Bob", "/setprefix Bob &e[B]");
        assertEquals("[console] §aSet §6Bob§a's prefix to §f§e[B]", lastMessage());
        assertEquals("prefix: '&e[B]'\n", read(playerFile("Bob")));

        run("join Bob");
        assertEquals("§e[B]", team("Alex", "Bob").getPrefix());
    }

    @Test
    void globalListGivesTheTextOfExactlyOnePermittedEntry() throws Exception
    {
        // One holds exactly one prefix and one suffix entry, Two holds two of each, None holds
        // none; only exactly one permitted entry yields text, two or zero give "".
        run("join One fizzyprefixer.prefix.fish fizzyprefixer.suffix.player",
                "join Two fizzyprefixer.prefix.fish fizzyprefixer.prefix.player fizzyprefixer.suffix.fish fizzyprefixer.suffix.player",
                "join None fizzyprefixer.setprefix");

        assertEquals(FISH, team("None", "One").getPrefix());
        assertEquals(PLAYER, team("None", "One").getSuffix());
        assertEquals("", team("One", "Two").getPrefix());
        assertEquals("", team("One", "Two").getSuffix());
        assertEquals("", team("One", "None").getPrefix());
        assertEquals("", team("One", "None").getSuffix());
    }

    @Test
    void reloadGivesOnlinePlayersEachOthersTeams() throws Exception
    {
        run("join Alex", "join Steve");
        // A fresh board and a changed file just before reload mean the checks can pass only if
        // enabling again rebuilds teams for players already online.
        Bukkit.getPlayer("Alex").setScoreboard(new Scoreboard());
        Files.writeString(playerFile("Steve").toPath(), "prefix: '&b[X]'\n");
        run("reload");

        assertEquals("§b[X]", team("Alex", "Steve").getPrefix());
        assertEquals(Set.of("Alex"), team("Steve", "Alex").getEntries());
    }

    @Test
    void quitDropsTheCachedPrefixee() throws Exception
    {
        // Reload with both players online fills the plug-in's list, so the quit must remove
        // Steve's entry and leave exactly Alex's.
        run("join Alex", "join Steve", "reload", "quit Steve");

        List<Prefixee> cached = Prefixer.instance.players;
        assertEquals(1, cached.size());
        assertEquals(Bukkit.getPlayer("Alex").getUniqueId(), cached.get(0).getPlayer());
    }
}
