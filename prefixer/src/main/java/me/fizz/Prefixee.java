/*
 * Keeps one player's prefix and suffix, loaded from a per-player YAML file in the plugin's players
 * folder, and falls back to permission-gated global entries from the plugin config when none is
 * stored. setPrefix and setSuffix write the new value to the file and then call updateTHISplayer.
 * That method puts this player's team on every other online player's scoreboard.
 * updateOTHERplayers does the reverse and fills this player's own scoreboard with a team for each
 * other player. Teams are named after the player they style, so each viewer's board holds one team
 * per other player.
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

public class Prefixee 
{

    
    private String prefix;
    private String suffix;
    
	/**
	 * Taken from the player only when they are online at construction; otherwise it stays null.
	 */
	private Scoreboard board;
	
    private Prefixer plugin;
    
    private UUID player;
    
    private Yaml yaml;
	
	
	public Prefixee(UUID player, Prefixer pl)
	{
	    this.player = player;
	    this.plugin = pl;
	    // Path is the data folder, then "players", then the UUID with ".yml", one file per player.
	    this.yaml = new Yaml(plugin.getDataFolder().getAbsolutePath() + File.separator + "players" + File.separator + player.toString() + ".yml");
	    
	    prefix = yaml.getString("prefix");
	    suffix = yaml.getString("suffix");
	    
		OfflinePlayer p = Bukkit.getPlayer(player);
		
		if(p != null && p.isOnline())
		{
			board = ((Player)p).getScoreboard();
		}
	}
	
	public UUID getPlayer()
	{
	    return player;
	}
	
	public String getPrefix()
	{
	    // Null, "none" and "" all count as unset. Global entries read "key: text" and need
	    // permission fizzyprefixer.prefix.<key lowercased>. For example, "fish: &7[&bFish&7]"
	    // checks fizzyprefixer.prefix.fish and yields "&7[&bFish&7]" once the single leading space
	    // is dropped. An offline player matches nothing and gets "".
	    if(prefix == null || prefix.equals("none") || prefix.equals(""))
	    {
	        OfflinePlayer player = Bukkit.getOfflinePlayer(this.player);
	        
	        List<String> prefixes = plugin.config.getStringList("globalPrefixes");
	        String result = "";
	        
	        for(String s : prefixes)
	        {
	            String perm = "fizzyprefixer.prefix." + s.toLowerCase().split(":")[0];
	            
	            // The cast to Player is only reached after isOnline has returned true.
	            if(player.isOnline() && ((Player)player).hasPermission(perm))
	            {
	                if(result.equals(""))
	                {
	                    result = s.split(":")[1].startsWith(" ") ? s.split(":")[1].substring(1) : s.split(":")[1];
	                }
	                else
	                {
	                    // A second matching entry makes the result empty, so a player with two
	                    // global prefix permissions shows none.
	                    return "";
	                }
	            }
	        }
	        
	        return result;
	    }
	    
	    return prefix;
	}
	
	public String getSuffix()
	{
        // Same rules as getPrefix, using globalSuffixes and the fizzyprefixer.suffix.<key>
        // permissions.
        if(suffix == null || suffix.equals("none") || suffix.equals(""))
        {
            OfflinePlayer player = Bukkit.getOfflinePlayer(this.player);
            
            List<String> suffixes = plugin.config.getStringList("globalSuffixes");
            String result = "";
            
            for(String s : suffixes)
            {
                String perm = "fizzyprefixer.suffix." + s.toLowerCase().split(":")[0];
                
                if(player.isOnline() && ((Player)player).hasPermission(perm))
                {
                    if(result.equals(""))
                    {
                        result = s.split(":")[1].startsWith(" ") ? s.split(":")[1].substring(1) : s.split(":")[1];
                    }
                    else
                    {
                        return "";
                    }
                }
            }
            
            return result;
        }
        
        return suffix;
	}
	
	public void setPrefix(String prefix)
	{
	    this.prefix = prefix;
	    // The file is saved before the scoreboards are refreshed, so the stored value matches what
	    // is shown.
	    yaml.set("prefix", prefix);
	    
	    yaml.save();
	    
	    updateTHISplayer();
	}
	
    public void setSuffix(String suffix)
    {
        this.suffix = suffix;
        yaml.set("suffix", suffix);
        yaml.save();
        
        updateTHISplayer();
    }
    
    public Scoreboard getBoard()
    {
        return board;
    }
	
	/**
	 * Does nothing if this player is offline. For each other online player, it fetches their
	 * Prefixee through getPrefixee and swaps the team named after this player on that viewer's
	 * board. Colour codes use '&'. The viewer's board is then set again.
	 */
	public void updateTHISplayer()
	{
	    Player p = Bukkit.getPlayer(player);
	    
	    if(p == null || !p.isOnline())
	    {
	        return;
	    }
	    
	    for(Player pl : Bukkit.getOnlinePlayers())
	    {
	        if(!pl.getName().equals(p.getName()))
	        {
	            Prefixee prefixee = plugin.getPrefixee(pl.getUniqueId());
	            Scoreboard board = prefixee.getBoard();
                
	            // registerNewTeam rejects a name already on the board, so the old team is
	            // unregistered first.
	            Team team = board.getTeam(p.getName());
	            if(team != null)
	            {
	                team.unregister();
	            }
                
	            team = board.registerNewTeam(p.getName());
	            team.setPrefix(ChatColor.translateAlternateColorCodes('&', getPrefix()));
	            team.setSuffix(ChatColor.translateAlternateColorCodes('&', getSuffix()));
                
	            team.addPlayer(p);
	            
	            OfflinePlayer op = Bukkit.getOfflinePlayer(prefixee.getPlayer());
	            
	            if(op.isOnline())
	            {
	                ((Player)op).setScoreboard(board);
	            }
	        }
	    }
        
        if(Prefixer.TAB)
        {
        
            // Translating '&' codes keeps the length the same. For example, "&7[&bFish&7]" is 12
            // characters, and with the 5-letter name "Steve" that makes 17, so the list name is
            // left unchanged.
            String listName = ChatColor.translateAlternateColorCodes('&', getPrefix()) + p.getName() + ChatColor.translateAlternateColorCodes('&', getSuffix());
            
            if(listName.length() <= 16)
            {
                p.setPlayerListName(listName);
            }
        }
	}
	
	/**
	 * On this player's own board, registers a team for every other online player with that
	 * player's prefix and suffix, then applies the board to this player.
	 */
	public void updateOTHERplayers()
	{
	    Player p = Bukkit.getPlayer(player);
        
        if(!p.isOnline())
        {
            return;
        }
        
        for(Player pl : Bukkit.getOnlinePlayers())
        {
            if(!pl.getName().equals(p.getName()))
            {
                Prefixee prefixee = plugin.getPrefixee(pl.getUniqueId());
                
                Team team = board.getTeam(pl.getName());
                if(team != null)
                {
                    team.unregister();
                }
                
                team = board.registerNewTeam(pl.getName());
                team.setPrefix(ChatColor.translateAlternateColorCodes('&', prefixee.getPrefix()));
                team.setSuffix(ChatColor.translateAlternateColorCodes('&', prefixee.getSuffix()));
                
                team.addPlayer(pl);
                
                p.setScoreboard(board);
            }
        }
	}
}
