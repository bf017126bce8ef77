package dev.dordera.spigot.server;

import java.util.Arrays;

import org.bukkit.Bukkit;

/**
 * The server versions that a plug-in can be built for.
 */
public enum ServerVersion {
    VERSION_1_17, VERSION_1_17_1, VERSION_1_18, VERSION_1_18_1, VERSION_1_18_2, VERSION_1_19, VERSION_1_19_1, VERSION_1_19_2;

    /**
     * The version the server runs, read from its Bukkit version ("1.19.2-R0.1-SNAPSHOT" gives
     * VERSION_1_19_2), or null when it is none of these.
     */
    public static ServerVersion getServerVersion(){
        String name = "VERSION_" + Bukkit.getBukkitVersion().split("-")[0].replace('.', '_');
        return Arrays.stream(values()).filter(x -> x.name().equals(name)).findAny().orElse(null);
    }
}
