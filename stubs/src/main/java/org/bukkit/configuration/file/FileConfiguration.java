package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's file configuration: top-level keys with defaults and the comment lines
 * above them, saved as YAML through SnakeYAML. With copyDefaults, keys that are missing take their
 * defaults when the file is saved.
 */
public abstract class FileConfiguration {

    /**
     * Keys are flat: a dotted path is a single key and a loaded nested YAML map stays a plain Map,
     * whereas Bukkit splits paths on dots into nested sections.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Map<String, List<String>> comments = new HashMap<>();

    public abstract FileConfigurationOptions options();

    public void addDefault(String path, Object value){
        defaults.put(path, value);
    }

    /**
     * Null removes the key.
     */
    public void set(String path, Object value){
        if(value == null) values.remove(path);
        else values.put(path, value);
    }

    /**
     * An empty line stands for a blank line.
     */
    public void setComments(String path, List<String> comments){
        this.comments.put(path, comments);
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString());
    }

    public String saveToString(){
        StringBuilder out = new StringBuilder();
        if(options().header() != null){
            for(String line : options().header().split("\n")) out.append(line.isEmpty() ? "" : "# " + line).append('\n');
            out.append('\n');
        }
        Map<String, Object> all = new LinkedHashMap<>();
        if(options().copyDefaults()) all.putAll(defaults);
        all.putAll(values);
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Yaml yaml = new Yaml(dumperOptions);
        all.forEach((key, value) -> {
            comments.getOrDefault(key, List.of()).forEach(x -> out.append(x.isEmpty() ? "" : "# " + x).append('\n'));
            out.append(yaml.dump(Map.of(key, value)));
        });
        return out.toString();
    }

    public Object get(String path){
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public boolean contains(String path){
        return get(path) != null;
    }

    public boolean isSet(String path){
        return options().copyDefaults() ? contains(path) : values.containsKey(path);
    }

    public String getString(String path){
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path){
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def){
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path){
        return get(path) instanceof Number value ? value.intValue() : 0;
    }

    public double getDouble(String path){
        return get(path) instanceof Number value ? value.doubleValue() : 0;
    }

    public List<String> getStringList(String path){
        List<String> list = new ArrayList<>();
        if(get(path) instanceof List<?> value) value.forEach(x -> list.add(String.valueOf(x)));
        return list;
    }
}
