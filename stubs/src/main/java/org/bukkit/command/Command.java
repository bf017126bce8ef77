package org.bukkit.command;

/**
 * Stand-in for Bukkit's command, which the framework's command interface names.
 */
public abstract class Command {
}
