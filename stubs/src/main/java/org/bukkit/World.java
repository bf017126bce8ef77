package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for a Bukkit world: its name, game rules, block types and entities.
 */
public class World {

    private final String name;
    private final Map<GameRule<?>, Object> gameRules;
    private final Map<List<Integer>, Material> blocks;
    private final List<Entity> entities;

    public World(String name){
        this.name = name;
        this.gameRules = new HashMap<>();
        this.blocks = new HashMap<>();
        this.entities = new ArrayList<>();
        gameRules.put(GameRule.KEEP_INVENTORY, false);
    }

    public <T> boolean setGameRule(GameRule<T> rule, T value){
        gameRules.put(rule, value);
        return true;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type){
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.teleport(location);
            entities.add(entity);
            return entity;
        } catch(ReflectiveOperationException e){
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
    }

    /**
     * The item lands exactly at the location, unlike Bukkit, which adds a small random offset.
     */
    public Item dropItemNaturally(Location location, ItemStack item){
        Item entity = new Item(item);
        entity.teleport(location);
        entities.add(entity);
        return entity;
    }

    public Block getBlockAt(Location location){
        return new Block(blocks, List.of((int) Math.floor(location.getX()), (int) Math.floor(location.getY()), (int) Math.floor(location.getZ())));
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule){
        return (T) gameRules.get(rule);
    }

    public List<Player> getPlayers(){
        List<Player> players = new ArrayList<>();
        Bukkit.getOnlinePlayers().stream().filter(x -> x.getWorld() == this).forEach(players::add);
        return players;
    }

    /**
     * The live list is returned, unlike Bukkit, which returns a new one each call.
     */
    public List<Entity> getEntities(){
        return entities;
    }

    public String getName(){
        return name;
    }
}
