package org.bukkit;

/**
 * Stand-in for Bukkit's particles: the one the plug-in shows.
 */
public enum Particle {
    CLOUD
}
