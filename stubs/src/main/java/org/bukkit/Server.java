package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.TickScheduler;

/**
 * Stand-in for the Spigot server. Beside the API members that the plug-ins call, it is the host's
 * part for runs and tests: it loads and enables the plug-ins it is given, keeps worlds, players and
 * the console, plays joins and deaths as events, and advances the clock one tick at a time.
 */
public class Server {

    private final File pluginsFolder;
    private final String bukkitVersion;
    private final PluginManager pluginManager;
    private final TickScheduler scheduler;
    private final ConsoleCommandSender console;
    private final Map<String, World> worlds;
    private final List<Player> players;

    public Server(File folder){
        this(folder, "1.19.2-R0.1-SNAPSHOT");
    }

    public Server(File folder, String bukkitVersion){
        this.pluginsFolder = new File(folder, "plugins");
        this.bukkitVersion = bukkitVersion;
        this.pluginManager = new PluginManager(this);
        this.scheduler = new TickScheduler();
        this.console = new ConsoleCommandSender();
        this.worlds = new LinkedHashMap<>();
        this.players = new CopyOnWriteArrayList<>();
        Bukkit.setServer(this);
        addWorld("world");
    }

    /**
     * Loads the plug-ins in these jars or folders and enables them, as a server does when it starts.
     */
    public void start(File... plugins) throws IOException {
        pluginManager.loadPlugins(plugins);
    }

    public void stop(){
        pluginManager.disablePlugins();
    }

    public void tick(int ticks){
        for(int i = 0; i < ticks; i++) scheduler.tick();
    }

    public World addWorld(String name){
        worlds.put(name, new World(name));
        return worlds.get(name);
    }

    public Player join(String name, World world){
        return join(name, world, false);
    }

    public Player join(String name, World world, boolean op){
        Player player = new Player(name, new Location(world, 0, 64, 0));
        player.setOp(op);
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player){
        players.remove(player);
    }

    /**
     * The player dies: the death event, then what it left in the drops and XP falls where the player
     * stood. With keepInventory the player keeps both.
     */
    public void kill(Player player){
        Location location = player.getLocation();
        boolean keepInventory = location.getWorld().getGameRuleValue(GameRule.KEEP_INVENTORY);
        List<ItemStack> drops = new ArrayList<>();
        if(!keepInventory) Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).forEach(drops::add);
        PlayerDeathEvent event = new PlayerDeathEvent(player, drops, keepInventory ? 0 : Math.min(player.getLevel() * 7, 100));
        pluginManager.callEvent(event);
        event.getDrops().forEach(x -> location.getWorld().dropItemNaturally(location, x));
        if(event.getDroppedExp() > 0) location.getWorld().spawn(location, ExperienceOrb.class).setExperience(event.getDroppedExp());
        if(keepInventory) return;
        player.getInventory().clear();
        player.setLevel(0);
    }

    public Collection<? extends Player> getOnlinePlayers(){
        return players;
    }

    public World getWorld(String name){
        return worlds.get(name);
    }

    public PluginManager getPluginManager(){
        return pluginManager;
    }

    public TickScheduler getScheduler(){
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender(){
        return console;
    }

    public String getBukkitVersion(){
        return bukkitVersion;
    }

    public File getPluginsFolder(){
        return pluginsFolder;
    }

    public File getUpdateFolderFile(){
        return new File(pluginsFolder, "update");
    }
}
