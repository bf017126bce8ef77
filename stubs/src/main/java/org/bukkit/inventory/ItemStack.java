package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for a Bukkit item stack: a type, an amount and, once set, its meta.
 */
public class ItemStack {

    private final Material type;
    private final int amount;
    private ItemMeta itemMeta;

    public ItemStack(Material type){
        this(type, 1);
    }

    public ItemStack(Material type, int amount){
        this.type = type;
        this.amount = amount;
    }

    public boolean setItemMeta(ItemMeta itemMeta){
        this.itemMeta = itemMeta;
        return true;
    }

    @Override
    public String toString(){
        return amount + " " + type;
    }

    public boolean hasItemMeta(){
        return itemMeta != null;
    }

    /**
     * Returns the stored meta itself, unlike Bukkit, which returns a copy that needs setItemMeta.
     */
    public ItemMeta getItemMeta(){
        return itemMeta == null ? new ItemMeta() : itemMeta;
    }

    public Material getType(){
        return type;
    }
}
