package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for a Bukkit player: name, op flag, level and skin, and what its client received
 * (messages, sounds and particles), kept in order.
 */
public class Player extends HumanEntity implements CommandSender {

    private final String name;
    private final List<String> received;
    private boolean op;
    private int level;

    public Player(String name, Location location){
        this.name = name;
        this.received = new ArrayList<>();
        teleport(location);
    }

    @Override
    public void sendMessage(String message){
        received.add(message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch){
        received.add("sound " + sound);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra){
        received.add(count + " " + particle + " particles at " + location);
    }

    public void setOp(boolean op){
        this.op = op;
    }

    public void setLevel(int level){
        this.level = level;
    }

    public String getName(){
        return name;
    }

    public boolean isOp(){
        return op;
    }

    public int getLevel(){
        return level;
    }

    /**
     * The skin's texture in the player's game profile.
     */
    public String getTexture(){
        return "texture of " + name;
    }

    public List<String> getReceived(){
        return received;
    }
}
