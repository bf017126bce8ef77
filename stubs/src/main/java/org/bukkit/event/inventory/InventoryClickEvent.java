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
    private final int hotbarButton;
    private boolean cancelled;

    // hotbarButton is the player's inventory slot of a number key (or 40, the offhand), else -1.
    public InventoryClickEvent(HumanEntity whoClicked, Inventory clickedInventory, InventoryAction action, int hotbarButton){
        this.whoClicked = whoClicked;
        this.clickedInventory = clickedInventory;
        this.action = action;
        this.hotbarButton = hotbarButton;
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

    public int getHotbarButton(){
        return hotbarButton;
    }

    public boolean isCancelled(){
        return cancelled;
    }
}
