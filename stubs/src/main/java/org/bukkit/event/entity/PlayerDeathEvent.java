package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Bukkit's death event: the items and XP that the death will drop.
 */
public class PlayerDeathEvent extends Event {

    /**
     * Unlike Bukkit's, no death message or keep-inventory flags here.
     */
    private final Player player;
    private final List<ItemStack> drops;
    private int droppedExp;

    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp){
        this.player = player;
        this.drops = drops;
        this.droppedExp = droppedExp;
    }

    public void setDroppedExp(int droppedExp){
        this.droppedExp = droppedExp;
    }

    public Player getEntity(){
        return player;
    }

    public List<ItemStack> getDrops(){
        return drops;
    }

    public int getDroppedExp(){
        return droppedExp;
    }
}
