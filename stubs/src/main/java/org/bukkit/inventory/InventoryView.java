package org.bukkit.inventory;

/**
 * Stand-in for Bukkit's inventory view: the inventory a player has open, and its title.
 */
public class InventoryView {

    private final Inventory topInventory;

    public InventoryView(Inventory topInventory){
        this.topInventory = topInventory;
    }

    public Inventory getTopInventory(){
        return topInventory;
    }

    public String getTitle(){
        return topInventory.getTitle();
    }
}
