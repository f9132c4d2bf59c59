/*
 * Plugin entry point. On enable it creates the players folder, fills in missing config defaults,
 * reads setTabPrefix into TAB, registers join and quit listeners and builds a Prefixee for each
 * player already online. The players list is the cache that getPrefixee searches. The /setprefix
 * and /setsuffix commands find a target by name, limit the text to 16 characters and store it
 * through the Prefixee setters, which also refresh the scoreboards.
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

public class Prefixer extends JavaPlugin 
{

    
    /**
     * Set to this object in onEnable, the same as instance.
     */
    public Prefixer plugin;
    
    public static Prefixer instance;
    
    public ArrayList<Prefixee> players;
    
    /**
     * Static so Prefixee can read it directly; set once in onEnable from setTabPrefix.
     */
    public static boolean TAB;
    
    /**
     * Holds globalPrefixes and globalSuffixes as lists of "key: text" strings, plus setTabPrefix.
     */
    public Yaml config;
    
	@Override
	public void onEnable()
	{
	    plugin = this;
	    instance = this;
	    
	    players = new ArrayList<Prefixee>();
	    
	    // Creates the folder the per-player files go in, so Prefixee paths have a parent
	    // directory.
	    new File(getDataFolder().getAbsolutePath() + File.separator + "players").mkdirs();
	    
	    config = new Yaml(getDataFolder().getAbsoluteFile() + File.separator + "config.yml");
	    
	    // Defaults are written only when a key is absent, so edited values survive restarts; all
	    // three checks share one save.
	    if(!config.contains("globalPrefixes"))
	    {
	        ArrayList<String> prefixs = new ArrayList<String>();
	        
	        prefixs.add("fish: &7[&bFish&7]");
	        prefixs.add("player: &7[&ePlayer&7]");
	        
	        config.set("globalPrefixes", prefixs);
	    }
	    
        if(!config.contains("globalSuffixes"))
        {
            ArrayList<String> suffixs = new ArrayList<String>();
            
            suffixs.add("fish: &7[&bFish&7]");
            suffixs.add("player: &7[&ePlayer&7]");
            
            config.set("globalSuffixes", suffixs);
        }
	    
        if(!config.contains("setTabPrefix"))
        {
            config.set("setTabPrefix", true);
        }
        
        config.save();
        
        TAB = config.getBoolean("setTabPrefix");
        
	    PluginManager pm = Bukkit.getPluginManager();
	    
	    pm.registerEvents(new PlayerJoinListener(this), this);
	    pm.registerEvents(new PlayerQuitListener(this), this);
	    
	    //code to reload the plugin from the middle of nowhere.
	    for(Player p : Bukkit.getOnlinePlayers())
	    {
	        Prefixee a = new Prefixee(p.getUniqueId(), this);
	        players.add(a);
	        // Fills this player's own board with teams for everyone else. Their board was taken at
	        // construction while they were online.
	        a.updateOTHERplayers();
	    }
	}
	
	@Override
	public void onDisable()
	{
	    // Only the cache is cleared; player files are saved by the setters as they change.
	    players.clear();
	}
	
	/**
	 * Linear search by UUID. On a miss it returns a new Prefixee that is not added to players, so
	 * its file is read again on each such call.
	 */
	public Prefixee getPrefixee(UUID player)
	{
	    for(Prefixee pre : players)
	    {
	        if(pre.getPlayer().equals(player))
	        {
	            return pre;
	        }
	    }
	    
	    return new Prefixee(player, this);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label,
	        String[] args) 
	{
	    // Matches on the label the sender typed.
	    if(label.equalsIgnoreCase("setprefix"))
	    {
	        if(sender.hasPermission("fizzyprefixer.setprefix"))
	        {
	            // args[0] is the target name and the remaining args are joined with single spaces.
	            // For example, "/setprefix Steve a b" builds " a b", and substring(1) leaves "a
	            // b".
	            if(args.length > 1)
	            {
	                String prefix = "";
	                
	                for(int i = 1; i < args.length; i++)
	                {
	                    prefix += " " + args[i];
	                }
	                
	                prefix = prefix.substring(1);
	                
	                // The limit applies to the raw text, '&' codes included, so at most 16
	                // characters are accepted.
	                if(prefix.length() < 17)
	                {
    	                Prefixee p = null;
    	                
    	                // An online player is tried first. Otherwise the name is looked up as an
    	                // offline player, accepted only if they have played before.
    	                Player player = Bukkit.getPlayer(args[0]);
    	                
    	                if(player != null)
    	                {
    	                    p = getPrefixee(player.getUniqueId());
    	                }
    	                else
    	                {
    	                    OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
    	                    
    	                    if(target.hasPlayedBefore())
    	                    {
    	                        p = getPrefixee(target.getUniqueId());
    	                    }
    	                }
    	                
    	                if(p != null)
    	                {
    	                    // Every "none" in the text is removed, so "none" alone stores an empty
    	                    // prefix and getPrefix falls back to the global list; "nonesuch"
    	                    // becomes "such".
    	                    p.setPrefix(prefix.replace("none", ""));
    	                    
    	                    sender.sendMessage(ChatColor.GREEN + "Set " + ChatColor.GOLD + Bukkit.getOfflinePlayer(p.getPlayer()).getName() + ChatColor.GREEN + "'s prefix to " + ChatColor.WHITE + ChatColor.translateAlternateColorCodes('&', prefix).replace("none", ""));	                
    	                    
                            if(Prefixer.TAB)
                            {
                                // Only a warning: the prefix has already been stored and applied.
                                // The untranslated prefix and suffix are measured, which is the
                                // same length as their translated form.
                                String listName = prefix.replace("none", "") + Bukkit.getOfflinePlayer(p.getPlayer()).getName() + p.getSuffix();
                                
                                if(listName.length() > 16)
                                {
                                    sender.sendMessage(ChatColor.RED + "Warning: This prefix makes the list name longer than 16 characters, tab list name wont show!");
                                }
                            }
    	                }
    	                else
    	                {
    	                    sender.sendMessage(ChatColor.RED + "Player not found!");
    	                }
	                }
	                else
	                {
	                    sender.sendMessage(ChatColor.RED + "That prefix is too long! must be at most 16 characters long or shorter");
	                }
	            }
	            else
	            {
	                sender.sendMessage(ChatColor.RED + "Usage: /setprefix [player] [prefix]");
	            }
	        }
	        else
	        {
	            sender.sendMessage(ChatColor.RED + "You don't have permission to use that command!");
	        }
	    }
        
        // Mirrors the setprefix branch for suffixes, with the fizzyprefixer.setsuffix permission.
        if(label.equalsIgnoreCase("setsuffix"))
        {
            if(sender.hasPermission("fizzyprefixer.setsuffix"))
            {
                if(args.length > 1)
                {
                    String suffix = "";
                    
                    for(int i = 1; i < args.length; i++)
                    {
                        suffix += " " + args[i];
                    }
                    
                    suffix = suffix.substring(1);
                    
                    if(suffix.length() < 17)
                    {
                        Prefixee p = null;
                        
                        Player player = Bukkit.getPlayer(args[0]);
                        
                        if(player != null)
                        {
                            p = getPrefixee(player.getUniqueId());
                        }
                        else
                        {
                            OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
                            
                            if(target.hasPlayedBefore())
                            {
                                p = getPrefixee(target.getUniqueId());
                            }
                        }
                        
                        if(p != null)
                        {
                            p.setSuffix(suffix.replace("none", ""));
                            
                            sender.sendMessage(ChatColor.GREEN + "Set " + ChatColor.GOLD + Bukkit.getOfflinePlayer(p.getPlayer()).getName() + ChatColor.GREEN + "'s suffix to " + ChatColor.WHITE + ChatColor.translateAlternateColorCodes('&', suffix).replace("none", ""));
                            
                            if(Prefixer.TAB)
                            {
                                String listName = p.getPrefix() + Bukkit.getOfflinePlayer(p.getPlayer()).getName() + suffix.replace("none", "");
                                
                                if(listName.length() > 16)
                                {
                                    sender.sendMessage(ChatColor.RED + "Warning: This suffix makes the list name longer than 16 characters, tab list name wont show!");
                                    // Each early return gives true, the same as the end of the
                                    // method.
                                    return true;
                                }
                            }
                        }
                        else
                        {
                            sender.sendMessage(ChatColor.RED + "Player not found!");
                            return true;
                        }
                    }
                    else
                    {
                        sender.sendMessage(ChatColor.RED + "That suffix is too long! must be at most 16 characters long or shorter");
                        return true;
                    }
                }
                else
                {
                    sender.sendMessage(ChatColor.RED + "Usage: /setsuffix [player] [prefix]");
                }
            }
            else
            {
                sender.sendMessage(ChatColor.RED + "You don't have permission to use that command!");
            }
        }
	    
	    // Returning true for every input means Bukkit never prints the command's own usage
	    // message; usage errors are sent by the branches above.
	    return true;
	}
}
