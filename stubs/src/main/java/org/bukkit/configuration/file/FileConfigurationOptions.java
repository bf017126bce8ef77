package org.bukkit.configuration.file;

/**
 * Stand-in for Bukkit's configuration options: the header, and whether defaults are copied.
 */
public class FileConfigurationOptions {

    private String header;
    private boolean copyDefaults;

    public FileConfigurationOptions header(String header){
        this.header = header;
        return this;
    }

    public FileConfigurationOptions copyDefaults(boolean copyDefaults){
        this.copyDefaults = copyDefaults;
        return this;
    }

    public String header(){
        return header;
    }

    public boolean copyDefaults(){
        return copyDefaults;
    }
}
