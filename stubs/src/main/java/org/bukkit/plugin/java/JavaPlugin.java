// Stand-in for the Bukkit server API, written because no registry serves it: not the real thing.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {

	private File dataFolder;

	/**
	 * Called by the server that loads the plug-in, before onEnable.
	 */
	public final void setDataFolder(File dataFolder) {
		this.dataFolder = dataFolder;
	}

	public final File getDataFolder() {
		return dataFolder;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

}
