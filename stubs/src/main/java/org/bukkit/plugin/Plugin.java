package org.bukkit.plugin;

import java.util.logging.Logger;

/**
 * Stand-in for Bukkit's plug-in.
 */
public interface Plugin {

    PluginDescriptionFile getDescription();

    Logger getLogger();
}
