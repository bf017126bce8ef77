package dev.dordera.playernpc.nms.spigot;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for PlayerNPC's config helper: hands the comment lines above a key to the config.
 */
public class NMSFileConfiguration {

    public static void setComments(FileConfiguration config, String path, List<String> comments){
        config.setComments(path, comments);
    }
}
