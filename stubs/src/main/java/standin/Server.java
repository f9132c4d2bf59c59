/*
 * Stand-in for a Bukkit server, written because none can be had here: not the real thing. It loads
 * one plug-in through its plugin.yml and drives the stand-in API with console lines:
 *   join NAME [PERMISSION ...]    quit NAME    show NAME    reload    stop
 *   /COMMAND ARGS ...             (the console, which holds every permission)
 *   as NAME /COMMAND ARGS ...     (an online player)
 * Run it as: java -jar stubs-1.0-server.jar PLUGIN.jar (data goes to plugins/<name>/ here).
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

public class Server {

	/**
	 * Every message sent to a player or to the console, as printed: "[who] text".
	 */
	public final List<String> messages = new ArrayList<String>();

	private final Map<UUID, String> names = new LinkedHashMap<UUID, String>();
	private final Map<UUID, Online> online = new LinkedHashMap<UUID, Online>();
	private final Set<UUID> played = new HashSet<UUID>();
	private final Scoreboard mainBoard = new Scoreboard();
	private final File dataFolder;
	private final Class<?> mainClass;
	private final Set<String> commands;
	private PluginManager pluginManager;
	private JavaPlugin plugin;

	private final CommandSender console = new CommandSender() {
		public boolean hasPermission(String permission) {
			return true;
		}

		public void sendMessage(String message) {
			say("console", message);
		}
	};

	/**
	 * Loads the plug-in that plugin.yml in the loader names, with its data folder under root, and
	 * enables it.
	 */
	@SuppressWarnings("unchecked")
	public Server(File root, ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try(InputStream in = loader.getResourceAsStream("plugin.yml")) {
			if(in == null) {
				throw new IOException("No plugin.yml to load");
			}
			description = new Yaml().load(in);
		}
		dataFolder = new File(root, "plugins" + File.separator + description.get("name"));
		mainClass = Class.forName((String)description.get("main"), true, loader);
		commands = ((Map<String, Object>)description.getOrDefault("commands", Map.of())).keySet();
		Bukkit.setServer(this);
		enable();
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader());
		Server server = new Server(new File(System.getProperty("user.dir")), loader);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null; line = in.readLine()) {
			System.out.println("> " + line);
			try {
				if(!server.line(line)) {
					return;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		server.line("stop");
	}

	/**
	 * Carries out one console line; false after stop.
	 */
	public boolean line(String line) throws Exception {
		String[] words = line.trim().split(" +");
		switch(words[0]) {
		case "join":
			join(words[1], Arrays.copyOfRange(words, 2, words.length));
			break;
		case "quit":
			quit(words[1]);
			break;
		case "as":
			CommandSender player = getPlayer(words[1]);
			if(player == null) {
				System.out.println(words[1] + " is not online");
			}
			else {
				command(player, Arrays.copyOfRange(words, 2, words.length));
			}
			break;
		case "show":
			show(words[1]);
			break;
		case "reload":
			plugin.onDisable();
			enable();
			break;
		case "stop":
			plugin.onDisable();
			return false;
		case "":
			break;
		default:
			command(console, words);
		}
		return true;
	}

	private void enable() throws Exception {
		// A new manager drops the listeners that the plug-in's last instance registered.
		pluginManager = new PluginManager();
		// A new instance of the same loaded class, so the plug-in's static fields keep their
		// values across reload, unlike a real server reload, which loads the plug-in's classes
		// again.
		plugin = (JavaPlugin)mainClass.getDeclaredConstructor().newInstance();
		plugin.setDataFolder(dataFolder);
		plugin.onEnable();
	}

	private void join(String name, String[] permissions) {
		UUID id = idOf(name);
		if(online.containsKey(id)) {
			System.out.println(name + " is already online");
			return;
		}
		Online player = new Online(id, names.get(id), Set.of(permissions));
		online.put(id, player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		played.add(id);
	}

	private void quit(String name) {
		Online player = (Online)getPlayer(name);
		if(player == null) {
			System.out.println(name + " is not online");
			return;
		}
		pluginManager.callEvent(new PlayerQuitEvent(player));
		online.remove(player.id);
	}

	private void command(CommandSender sender, String[] words) {
		String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
		if(commands.contains(label.toLowerCase())) {
			plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 1, words.length));
		}
		else {
			sender.sendMessage("Unknown command");
		}
	}

	private void show(String name) {
		Player player = getPlayer(name);
		if(player == null) {
			System.out.println(name + " is not online");
			return;
		}
		for(Team team : player.getScoreboard().getTeams()) {
			System.out.println("team " + team.getName() + ": prefix '" + team.getPrefix() + "', suffix '" + team.getSuffix() + "', players " + team.getEntries());
		}
		System.out.println("tab list name: " + player.getPlayerListName());
	}

	private void say(String who, String message) {
		String line = "[" + who + "] " + message;
		messages.add(line);
		System.out.println(line);
	}

	/**
	 * The id a name was seen with (ignoring case), else its offline-mode id, remembered from now on.
	 */
	private UUID idOf(String name) {
		for(Map.Entry<UUID, String> known : names.entrySet()) {
			if(known.getValue().equalsIgnoreCase(name)) {
				return known.getKey();
			}
		}
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		names.put(id, name);
		return id;
	}

	public Player getPlayer(UUID id) {
		return online.get(id);
	}

	/**
	 * Only an exact name, ignoring case, matches here; a real server's getPlayer(String) also
	 * falls back to an online player whose name starts with the given text.
	 */
	public Player getPlayer(String name) {
		for(Online player : online.values()) {
			if(player.name.equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		if(online.containsKey(id)) {
			return online.get(id);
		}
		return new OfflinePlayer() {
			public String getName() {
				return names.get(id);
			}

			public UUID getUniqueId() {
				return id;
			}

			public boolean isOnline() {
				return false;
			}

			public boolean hasPlayedBefore() {
				return played.contains(id);
			}
		};
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		return getOfflinePlayer(idOf(name));
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<Player>(online.values());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	private class Online implements Player {

		private final UUID id;
		private final String name;
		private final Set<String> permissions;
		private Scoreboard board = mainBoard;
		private String listName;

		Online(UUID id, String name, Set<String> permissions) {
			this.id = id;
			this.name = name;
			this.permissions = permissions;
			this.listName = name;
		}

		public String getName() {
			return name;
		}

		public UUID getUniqueId() {
			return id;
		}

		public boolean isOnline() {
			return online.get(id) == this;
		}

		public boolean hasPlayedBefore() {
			return played.contains(id);
		}

		public boolean hasPermission(String permission) {
			// Only the permissions named on the join line count; a real server also grants a
			// permission its default from plugin.yml when none is set.
			return permissions.contains(permission);
		}

		public void sendMessage(String message) {
			say(name, message);
		}

		public Scoreboard getScoreboard() {
			return board;
		}

		public void setScoreboard(Scoreboard board) {
			this.board = board;
		}

		public String getPlayerListName() {
			return listName;
		}

		public void setPlayerListName(String name) {
			this.listName = name;
		}

	}

}
