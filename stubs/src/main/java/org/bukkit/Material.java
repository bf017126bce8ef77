package org.bukkit;

/**
 * Stand-in for Bukkit's block and item types: the few that the plug-in, the start and the tests use.
 */
public enum Material {
    AIR, LAVA, DIAMOND_SWORD, SHIELD, DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS, BREAD, TORCH
}
