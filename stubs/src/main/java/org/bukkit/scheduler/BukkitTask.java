package org.bukkit.scheduler;

/**
 * Stand-in for a task that Bukkit's scheduler returns.
 */
public interface BukkitTask {
}
