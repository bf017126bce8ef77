package org.bukkit.event.inventory;

/**
 * Stand-in for Bukkit's inventory click actions: placing items, and taking them.
 */
public enum InventoryAction {
    PLACE_ALL, PLACE_ONE, PLACE_SOME, PICKUP_ALL
}
