package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for a Bukkit human entity: its inventory and the one it has open, if any.
 */
public class HumanEntity extends Entity {

    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openInventory;

    public InventoryView openInventory(Inventory inventory){
        this.openInventory = new InventoryView(inventory);
        return openInventory;
    }

    public void closeInventory(){
        this.openInventory = null;
    }

    public PlayerInventory getInventory(){
        return inventory;
    }

    public InventoryView getOpenInventory(){
        return openInventory;
    }
}
