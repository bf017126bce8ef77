package org.bukkit;

import org.bukkit.block.Block;

/**
 * Stand-in for a Bukkit location: a world and a position in it.
 */
public class Location {

    /**
     * Unlike Bukkit's Location, this has no yaw, pitch or equals, so locations compare by
     * identity.
     */
    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z){
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location add(double x, double y, double z){
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    @Override
    public Location clone(){
        return new Location(world, x, y, z);
    }

    @Override
    public String toString(){
        return String.format("%s %.1f %.1f %.1f", world.getName(), x, y, z);
    }

    public Block getBlock(){
        return world.getBlockAt(this);
    }

    public World getWorld(){
        return world;
    }

    public double getX(){
        return x;
    }

    public double getY(){
        return y;
    }

    public double getZ(){
        return z;
    }
}
