/*
 * Setters return these YAML options, so chained calls keep this type.
 */
package org.bukkit.configuration.file;

/**
 * Stand-in for Bukkit's YAML configuration options.
 */
public class YamlConfigurationOptions extends FileConfigurationOptions {

    @Override
    public YamlConfigurationOptions header(String header){
        super.header(header);
        return this;
    }

    @Override
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults){
        super.copyDefaults(copyDefaults);
        return this;
    }
}
