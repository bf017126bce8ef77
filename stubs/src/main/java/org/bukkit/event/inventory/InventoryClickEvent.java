package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for Bukkit's inventory click event, which a handler may cancel.
 */
public class InventoryClickEvent extends Event {

    private final HumanEntity whoClicked;
    private final Inventory clickedInventory;
    private final InventoryAction action;
    private boolean cancelled;

    public InventoryClickEvent(HumanEntity whoClicked, Inventory clickedInventory, InventoryAction action){
        this.whoClicked = whoClicked;
        this.clickedInventory = clickedInventory;
        this.action = action;
    }

    public void setCancelled(boolean cancelled){
        this.cancelled = cancelled;
    }

    public HumanEntity getWhoClicked(){
        return whoClicked;
    }

    public Inventory getClickedInventory(){
        return clickedInventory;
    }

    public InventoryAction getAction(){
        return action;
    }

    public boolean isCancelled(){
        return cancelled;
    }
}
