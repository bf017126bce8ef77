package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's Java plug-in: its description, jar, data folder, config.yml, logger and
 * enabled state.
 */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File file;
    private File dataFolder;
    private FileConfiguration config;
    private Logger logger;
    private boolean enabled;

    /**
     * The host's part: the plug-in manager hands these over once it has built the plug-in.
     */
    public final void init(Server server, PluginDescriptionFile description, File file, File dataFolder){
        this.server = server;
        this.description = description;
        this.file = file;
        this.dataFolder = dataFolder;
    }

    public void onEnable(){
    }

    public void onDisable(){
    }

    /**
     * The host's part: enabling runs onEnable, disabling onDisable.
     */
    public final void setEnabled(boolean enabled){
        // Bukkit acts only when the state changes, but here every call runs onEnable or onDisable,
        // even a repeated one.
        this.enabled = enabled;
        if(enabled) onEnable();
        else onDisable();
    }

    public void saveConfig(){
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch(IOException e){
            getLogger().severe("Could not save config.yml: " + e);
        }
    }

    public FileConfiguration getConfig(){
        // Bukkit also takes defaults from the jar's own config.yml, but here only the data
        // folder's file is read.
        if(config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }

    /**
     * Its records go to the console, after the plug-in's name.
     */
    @Override
    public Logger getLogger(){
        if(logger != null) return logger;
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record){
                server.getConsoleSender().sendMessage("[" + getName() + "] " + record.getMessage());
            }

            @Override
            public void flush(){
            }

            @Override
            public void close(){
            }
        });
        return logger;
    }

    @Override
    public PluginDescriptionFile getDescription(){
        return description;
    }

    public String getName(){
        return description.getName();
    }

    public Server getServer(){
        return server;
    }

    public File getDataFolder(){
        return dataFolder;
    }

    protected File getFile(){
        return file;
    }

    public boolean isEnabled(){
        return enabled;
    }
}
