package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's reader of plugin.yml: name, main class, version and soft dependencies.
 */
public class PluginDescriptionFile {

    private final Map<String, Object> values;

    /**
     * No key is checked here; Bukkit rejects a plugin.yml lacking name, main or version.
     */
    public PluginDescriptionFile(InputStream stream){
        this.values = new Yaml().load(stream);
    }

    public String getName(){
        return String.valueOf(values.get("name"));
    }

    public String getMain(){
        return String.valueOf(values.get("main"));
    }

    public String getVersion(){
        return String.valueOf(values.get("version"));
    }

    @SuppressWarnings("unchecked")
    public List<String> getSoftDepend(){
        return (List<String>) values.getOrDefault("softdepend", List.of());
    }

    public String getFullName(){
        return getName() + " v" + getVersion();
    }
}
