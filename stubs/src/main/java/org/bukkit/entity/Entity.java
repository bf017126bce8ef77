package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Stand-in for a Bukkit entity: where it is.
 */
public class Entity {

    private Location location;

    /**
     * Always succeeds here; Bukkit may return false.
     */
    public boolean teleport(Location location){
        this.location = location.clone();
        return true;
    }

    public Location getLocation(){
        return location.clone();
    }

    public World getWorld(){
        return location.getWorld();
    }
}
