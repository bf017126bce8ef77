package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stand-in for Bukkit's YAML configuration, read through SnakeYAML.
 */
public class YamlConfiguration extends FileConfiguration {

    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /**
     * A missing file gives an empty configuration; one that cannot be read is logged and gives an
     * empty one too, as on a server.
     */
    public static YamlConfiguration loadConfiguration(File file){
        YamlConfiguration config = new YamlConfiguration();
        if(!file.exists()) return config;
        try(Reader reader = Files.newBufferedReader(file.toPath())){
            Map<?, ?> values = new Yaml().load(reader);
            if(values != null) values.forEach((key, value) -> config.set(key.toString(), value));
        } catch(IOException | YAMLException e){
            Bukkit.getConsoleSender().sendMessage("Cannot load " + file + ": " + e);
        }
        return config;
    }

    @Override
    public YamlConfigurationOptions options(){
        return options;
    }
}
