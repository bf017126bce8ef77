package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

/**
 * Stand-in for a Bukkit inventory: its slots, where air is kept as an empty slot, and its title.
 */
public class Inventory {

    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title){
        this.items = new ItemStack[size];
        this.title = title;
    }

    public void setItem(int slot, ItemStack item){
        items[slot] = item == null || item.getType() == Material.AIR ? null : item;
    }

    public void clear(){
        Arrays.fill(items, null);
    }

    public boolean isEmpty(){
        return Arrays.stream(items).allMatch(Objects::isNull);
    }

    public ItemStack getItem(int slot){
        return items[slot];
    }

    public ItemStack[] getContents(){
        return items.clone();
    }

    /**
     * The online players who have this inventory open.
     */
    public List<HumanEntity> getViewers(){
        List<HumanEntity> viewers = new ArrayList<>();
        Bukkit.getOnlinePlayers().stream().filter(x -> x.getOpenInventory() != null && x.getOpenInventory().getTopInventory() == this).forEach(viewers::add);
        return viewers;
    }

    public String getTitle(){
        return title;
    }
}
