package org.bukkit.inventory;

/**
 * Stand-in for Bukkit's inventory holder, the owner of an inventory.
 */
public interface InventoryHolder {
}
