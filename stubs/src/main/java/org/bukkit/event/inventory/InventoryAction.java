package org.bukkit.event.inventory;

/**
 * Stand-in for Bukkit's inventory click actions: placing items, taking them, and moving or
 * swapping them between inventories.
 */
public enum InventoryAction {
    PLACE_ALL, PLACE_ONE, PLACE_SOME, PICKUP_ALL, SWAP_WITH_CURSOR, MOVE_TO_OTHER_INVENTORY, HOTBAR_SWAP,
    HOTBAR_MOVE_AND_READD
}
