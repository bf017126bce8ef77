package dev.dordera.spigot;

import dev.dordera.spigot.metrics.Metrics;
import dev.dordera.spigot.server.ServerVersion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Base of a plug-in published on Spigot. It runs enable() only on the server versions it was built
 * for, and afterwards downloads a newer version of its Spigot resource, found through the Spiget
 * API, into the server's update folder.
 */
public abstract class SpigotPlugin extends JavaPlugin implements Listener {

    /**
     * The Spiget API, unless this system property names another one.
     */
    private static final String SPIGET_API_PROPERTY = "spiget.api";

    private final int spigotResourceID;
    private final List<ServerVersion> serverVersions;
    private String prefix;
    private Metrics metrics;
    private boolean automaticDownload;

    public SpigotPlugin(int spigotResourceID, ServerVersion... serverVersions){
        this.spigotResourceID = spigotResourceID;
        this.serverVersions = Arrays.asList(serverVersions);
        this.automaticDownload = true;
    }

    public abstract void enable();

    public abstract void disable();

    @Override
    public void onEnable(){
        // Registered first, so that the plug-in's own handlers run even when enable() throws
        getServer().getPluginManager().registerEvents(this, this);
        if(!serverVersions.contains(ServerVersion.getServerVersion())){
            Bukkit.getConsoleSender().sendMessage("§c" + getName() + " does not support the server version " + Bukkit.getBukkitVersion());
            return;
        }
        enable();
        Bukkit.getScheduler().runTaskAsynchronously(this, this::checkUpdate);
    }

    @Override
    public void onDisable(){
        disable();
    }

    public void setupMetrics(int pluginID){
        this.metrics = new Metrics(this, pluginID);
    }

    public void cancelAutomaticDownload(){
        this.automaticDownload = false;
    }

    /**
     * Compares dot-separated numbers part by part, a missing part counting as 0: negative when version
     * is lower than other, 0 when both are the same, positive when it is higher. With ignoreText,
     * characters other than digits are left out of each part first, so "2022.8-SNAPSHOT" compares
     * as "2022.8".
     */
    public int isHigherVersion(String version, String other, boolean ignoreText){
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for(int i = 0; i < Math.max(parts.length, otherParts.length); i++){
            int compared = Integer.compare(getVersionPart(parts, i, ignoreText), getVersionPart(otherParts, i, ignoreText));
            if(compared != 0) return compared;
        }
        return 0;
    }

    private static int getVersionPart(String[] parts, int i, boolean ignoreText){
        if(i >= parts.length) return 0;
        String part = ignoreText ? parts[i].replaceAll("[^0-9]", "") : parts[i];
        return part.isEmpty() ? 0 : Integer.parseInt(part);
    }

    /**
     * Runs off the main thread. A newer version is announced with the resource's link and, unless
     * the automatic download was cancelled, saved under this plug-in's jar name.
     */
    private void checkUpdate(){
        String resource = System.getProperty(SPIGET_API_PROPERTY, "https://api.spiget.org/v2") + "/resources/" + spigotResourceID;
        try {
            String latest;
            try(InputStream in = new URL(resource + "/versions/latest").openStream()){
                Matcher name = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if(!name.find()) return;
                latest = name.group(1);
            }
            if(isHigherVersion(latest, getDescription().getVersion(), true) <= 0) return;
            Bukkit.getConsoleSender().sendMessage(getPrefix() + "§aThere is a new version (" + latest + "): §e" + getSpigotResource());
            if(!automaticDownload) return;
            File update = new File(getServer().getUpdateFolderFile(), getFile().getName());
            update.getParentFile().mkdirs();
            try(InputStream in = new URL(resource + "/download").openStream()){
                Files.copy(in, update.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Bukkit.getConsoleSender().sendMessage(getPrefix() + "§aIt was downloaded and will be used after a restart.");
        } catch(IOException e){
            getLogger().warning("Could not check for updates: " + e);
        }
    }

    public void setPrefix(String prefix){
        this.prefix = prefix;
    }

    public String getPrefix(){
        return prefix;
    }

    public Metrics getMetrics(){
        return metrics;
    }

    public String getSpigotResource(){
        return "https://www.spigotmc.org/resources/" + spigotResourceID + "/";
    }
}
