/*
 * Declares one callback that receives the command sender, the command, a string and the arguments.
 */
package dev.dordera.spigot.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

interface CommandInterface {

    abstract void onExecute(CommandSender sender, Command command, String s, String[] args);

}
