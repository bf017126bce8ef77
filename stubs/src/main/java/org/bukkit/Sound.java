package org.bukkit;

/**
 * Stand-in for Bukkit's sounds: the one the plug-in plays.
 */
public enum Sound {
    ITEM_ARMOR_EQUIP_DIAMOND
}
