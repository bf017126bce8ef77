package org.bukkit.entity;

/**
 * Stand-in for an experience orb in a world.
 */
public class ExperienceOrb extends Entity {

    private int experience;

    public void setExperience(int experience){
        this.experience = experience;
    }

    @Override
    public String toString(){
        return "XP orb of " + experience + " at " + getLocation();
    }
}
