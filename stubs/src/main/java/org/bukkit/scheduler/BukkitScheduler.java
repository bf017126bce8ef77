package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's scheduler: delays and periods are in ticks, twenty a second.
 */
public interface BukkitScheduler {

    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
}
