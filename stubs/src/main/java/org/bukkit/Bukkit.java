package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit API's static access to the running server.
 */
public final class Bukkit {

    private static Server server;

    public static void setServer(Server server){
        Bukkit.server = server;
    }

    /**
     * Owner is ignored, unlike Bukkit, which makes it the inventory's holder.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, String title){
        return new Inventory(size, title);
    }

    public static Server getServer(){
        return server;
    }

    public static BukkitScheduler getScheduler(){
        return server.getScheduler();
    }

    public static Collection<? extends Player> getOnlinePlayers(){
        return server.getOnlinePlayers();
    }

    public static ConsoleCommandSender getConsoleSender(){
        return server.getConsoleSender();
    }

    public static String getBukkitVersion(){
        return server.getBukkitVersion();
    }

    public static String getVersion(){
        return "stand-in (MC: " + server.getBukkitVersion().split("-")[0] + ")";
    }

    public static String getName(){
        return "Server stand-in";
    }

    /**
     * Fixed true, unlike Bukkit, which reads the server's setting.
     */
    public static boolean getOnlineMode(){
        return true;
    }
}
