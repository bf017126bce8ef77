package org.bukkit.inventory;

/**
 * Stand-in for a player's inventory: slots 0-35 the main inventory, 36-39 boots to helmet, 40 the
 * offhand, and the held hotbar slot.
 */
public class PlayerInventory extends Inventory {

    private int heldItemSlot;

    public PlayerInventory(){
        super(41, "Crafting");
    }

    public void setItemInOffHand(ItemStack item){
        setItem(40, item);
    }

    public void setHelmet(ItemStack item){
        setItem(39, item);
    }

    public void setChestplate(ItemStack item){
        setItem(38, item);
    }

    public void setLeggings(ItemStack item){
        setItem(37, item);
    }

    public void setBoots(ItemStack item){
        setItem(36, item);
    }

    /**
     * Accepts any slot, unlike Bukkit, which rejects slots outside 0-8.
     */
    public void setHeldItemSlot(int slot){
        this.heldItemSlot = slot;
    }

    /**
     * Null when empty; Bukkit gives an air stack.
     */
    public ItemStack getItemInOffHand(){
        return getItem(40);
    }

    public ItemStack getHelmet(){
        return getItem(39);
    }

    public ItemStack getChestplate(){
        return getItem(38);
    }

    public ItemStack getLeggings(){
        return getItem(37);
    }

    public ItemStack getBoots(){
        return getItem(36);
    }

    public int getHeldItemSlot(){
        return heldItemSlot;
    }
}
