package org.bukkit.block;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;

/**
 * Stand-in for a Bukkit block: its type in its world's block map, air where nothing was set.
 */
public class Block {

    private final Map<List<Integer>, Material> blocks;
    private final List<Integer> position;

    public Block(Map<List<Integer>, Material> blocks, List<Integer> position){
        this.blocks = blocks;
        this.position = position;
    }

    public void setType(Material type){
        blocks.put(position, type);
    }

    public Material getType(){
        return blocks.getOrDefault(position, Material.AIR);
    }
}
