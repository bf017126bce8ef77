package org.bukkit.command;

/**
 * Stand-in for Bukkit's command sender: who can be sent a message.
 */
public interface CommandSender {

    void sendMessage(String message);
}
