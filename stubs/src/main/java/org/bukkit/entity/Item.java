package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for a dropped item in a world.
 */
public class Item extends Entity {

    private final ItemStack itemStack;

    public Item(ItemStack itemStack){
        this.itemStack = itemStack;
    }

    @Override
    public String toString(){
        return "dropped " + itemStack + " at " + getLocation();
    }
}
