package org.bukkit;

/**
 * Stand-in for Bukkit's game rules: the one the plug-in reads.
 */
public final class GameRule<T> {

    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>();

    private GameRule(){
    }
}
