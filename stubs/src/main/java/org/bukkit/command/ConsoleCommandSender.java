package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the server console: each line is printed and kept.
 */
public class ConsoleCommandSender implements CommandSender {

    private final List<String> lines = new CopyOnWriteArrayList<>();

    @Override
    public void sendMessage(String message){
        lines.add(message);
        System.out.println(message);
    }

    public List<String> getLines(){
        return lines;
    }
}
