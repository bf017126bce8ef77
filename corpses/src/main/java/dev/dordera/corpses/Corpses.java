/*
 * Loads the plugin's settings, checks that a recent enough PlayerNPC plugin is installed, and runs
 * the corpse life cycle for the server. On enable it verifies the dependency, registers with the
 * NPC library, loads and saves the config, builds the corpse and player managers, starts a
 * once-a-second update loop over all corpses, and registers a metrics chart. On disable it removes
 * every corpse still tracked. Other classes reach the settings and managers through the static
 * instance, which the constructor sets. The dependency flags set during enable are read later by
 * the join handler to warn operators.
 */
package dev.dordera.corpses;

import dev.dordera.corpses.corpse.Corpse;
import dev.dordera.corpses.corpse.CorpseManager;
import dev.dordera.corpses.player.PlayerManager;
import dev.dordera.playernpc.api.NPC;
import dev.dordera.playernpc.api.NPCLib;
import dev.dordera.playernpc.nms.spigot.NMSFileConfiguration;
import dev.dordera.spigot.SpigotPlugin;
import dev.dordera.spigot.metrics.MetricCount;
import dev.dordera.spigot.metrics.Metrics;
import dev.dordera.spigot.server.ServerVersion;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

/**
 * Plugin entry point; settings are held in fields filled by loadConfig and exposed through
 * getters, so the boxed fields read null until loadConfig has run.
 */
public class Corpses extends SpigotPlugin {

    /**
     * Lowest PlayerNPC version accepted; enable compares the installed version against it.
     */
    private static final String PLAYERNPC_OLDER_VERSION = "2022.8";
    private static final String PLAYERNPC_SPIGOT_LINK = "https://www.spigotmc.org/resources/playernpc.93625/";

    /**
     * Set to true just before enable throws for a missing PlayerNPC, so onPlayerJoin can still
     * warn operators afterwards.
     */
    private boolean noDependencies;
    /**
     * Set to true just before enable throws for an outdated PlayerNPC; read by onPlayerJoin in the
     * same way.
     */
    private boolean oldDependencies;

    /**
     * Static handle set in the constructor, so it is available to other classes as soon as the
     * server creates the plugin, before enable runs.
     */
    private static Corpses instance;
    private MetricCount metricCorpses;
    private CorpseManager corpseManager;
    private PlayerManager playerManager;

    private boolean showTextAbove;
    private boolean dropItemsOnDisappear;
    private boolean dropExpOnDisappear;
    private boolean saveInventory;
    private boolean saveExp;
    private boolean onlyAccessibleBySame;
    private boolean autoPickUpWhenEmpty;
    private boolean disappearOnLava;
    private boolean collideable;
    private List<String> textAbove;
    private List<String> worlds;
    private String glowingColor;
    private NPC.Hologram.Opacity textOpacity;
    private Double lineSpacing;
    private String inventoryTitle;
    private Integer secondsToDisappear;
    private Integer secondsToDisappearEmpty;


    /**
     * Passes a numeric id and the list of supported server versions to the base plugin class.
     */
    public Corpses() {
        super(96774, ServerVersion.VERSION_1_17, ServerVersion.VERSION_1_17_1, ServerVersion.VERSION_1_18, ServerVersion.VERSION_1_18_1, ServerVersion.VERSION_1_18_2, ServerVersion.VERSION_1_19, ServerVersion.VERSION_1_19_1, ServerVersion.VERSION_1_19_2);
        // Assigns the static field through this, making the newest constructed plugin object the
        // shared instance.
        this.instance = this;
    }

    /**
     * Order matters: dependency checks throw before anything is registered, config loading comes
     * before the managers are created, and the update task starts only after the manager exists.
     */
    @Override
    public void enable() {
        setPrefix("§b§lCorpses §8| §7");
        // Looks up the dependency by name; a null result means it is not installed.
        Plugin playerNPC = getServer().getPluginManager().getPlugin("PlayerNPC");
        if(playerNPC == null){
            Bukkit.getConsoleSender().sendMessage(getPrefix() + "§cThis plugin depends on PlayerNPC plugin. Please download it at");
            Bukkit.getConsoleSender().sendMessage("§e" + PLAYERNPC_SPIGOT_LINK);
            this.noDependencies = true;
            throw new IllegalStateException("PlayerNPC plugin is not on plugins folder");
        }
        this.noDependencies = false;
        String version = playerNPC.getDescription().getVersion();
        // A negative comparison result is treated as the installed version being older than the
        // minimum, which stops enabling.
        if(super.isHigherVersion(version, PLAYERNPC_OLDER_VERSION, true) < 0){
            Bukkit.getConsoleSender().sendMessage(getPrefix() + "§cYou are running an unsupported version of PlayerNPC plugin. Please update it at");
            Bukkit.getConsoleSender().sendMessage("§e" + PLAYERNPC_SPIGOT_LINK);
            this.oldDependencies = true;
            throw new IllegalStateException("PlayerNPC plugin is outdated, please update it");
        }
        this.oldDependencies = false;
        NPCLib.getInstance().registerPlugin(this);
        // Any failure while loading the config is rethrown as an IllegalStateException, leaving
        // both managers null.
        try {
            loadConfig();
        } catch (Exception e){
            throw new IllegalStateException("There was an error loading the config.yml");
        }
        this.corpseManager = new CorpseManager();
        this.playerManager = new PlayerManager();
        //UPDATE
        Bukkit.getScheduler().runTaskTimer(this, ()-> {
            // Iterates over a snapshot of the tracked corpses, so a corpse update that changes the
            // manager's map does not disturb the loop.
            Set<Corpse> corpses = Set.copyOf(this.corpseManager.getCorpses().values());
            for(Corpse corpse : corpses){
                // Runs every 20 ticks, starting 20 ticks after enable, which on a server at the
                // normal 20 ticks per second is once a second.
                corpse.update();
            };
        }, 20, 20);

        //Setup Metrics
        super.setupMetrics(13009);
        this.metricCorpses = new MetricCount();
        // The chart reads the counter's final count each time the metrics are collected, not once
        // at registration.
        super.getMetrics().addCustomChart(new Metrics.SingleLineChart("corpses", () -> metricCorpses.getFinalCount()));
    }

    /**
     * Removes each tracked corpse through a snapshot, since removal may change the manager's map
     * while it is being walked.
     */
    @Override
    public void disable() {
        // Enable may have thrown before the manager was made.
        if(corpseManager == null) return;
        Set<Corpse> corpses = Set.copyOf(corpseManager.getCorpses().values());
        corpses.forEach(x -> x.remove());
    }

    /**
     * Writes defaults and their file comments, saves the file, then reads every setting into the
     * fields; because it saves before reading, missing keys are filled in on disk on each run.
     */
    public void loadConfig(){
        FileConfiguration config = getConfig();
        config.options().header("Corpses by ExampleAuthor\nSpigot: " + getSpigotResource() + "\n\n" +
                "This plugin uses the PlayerNPC API, please download it.\n"+
                "PlayerNPC: " +  PLAYERNPC_SPIGOT_LINK + "\n");

        config.addDefault("autoUpdate", true);
        config.addDefault("secondsToDisappear", 300);
        config.addDefault("secondsToDisappearEmpty", 10);
        config.addDefault("showTextAbove", true);
        config.addDefault("dropItemsOnDisappear", true);
        config.addDefault("dropExpOnDisappear", true);
        config.addDefault("saveExp", true);
        config.addDefault("saveInventory", true);
        config.addDefault("onlyAccessibleBySame", false);
        config.addDefault("autoPickUpWhenEmpty", true);
        config.addDefault("disappearOnLava", true);
        config.addDefault("collideable", true);
        config.addDefault("glowingColor", "none");
        config.addDefault("inventoryTitle", "Dead body of {player}");
        config.addDefault("textAbove", Arrays.asList("&7Dead body of &c&l{player}", "&7It will disappear in &c{timer}"));
        config.addDefault("textOpacity", "lowest");
        config.addDefault("lineSpacing", 0.27);
        config.addDefault("worlds", Arrays.asList("*"));

        // Makes the defaults above get written into the file for any key the user's config lacks.
        config.options().copyDefaults(true);

        NMSFileConfiguration.setComments(config, "secondsToDisappear", Arrays.asList("", "Seconds to Disappear", "This variable sets how many seconds the dead body will be shown. After that time, the dead body will disappear."));
        NMSFileConfiguration.setComments(config, "secondsToDisappearEmpty", Arrays.asList("", "Seconds to Disappear Empty", "This variable sets how many seconds the dead body will be shown when it's inventory is empty."));
        NMSFileConfiguration.setComments(config, "showTextAbove", Arrays.asList("", "Show Text Above", "This variable sets if above the dead body will show text. This text can be configured in the variable textAbove."));
        NMSFileConfiguration.setComments(config, "dropItemsOnDisappear", Arrays.asList("", "Drop Items On Disappear", "This variable sets if when the dead body disappears, and it has items on its inventory, the items will be dropped or not."));
        NMSFileConfiguration.setComments(config, "dropExpOnDisappear", Arrays.asList("", "Drop Exp On Disappear", "This variable sets if when the dead body disappears, and it has experience on its inventory, the exp will be dropped or not."));
        NMSFileConfiguration.setComments(config, "saveExp", Arrays.asList("", "Save Exp", "This variable sets if when the player dies, the exp will be stored in the dead body or dropped automatically."));
        NMSFileConfiguration.setComments(config, "saveInventory", Arrays.asList("", "Save Inventory", "This variable sets if when the player dies, the inventory will be stored in the dead body or dropped automatically."));
        NMSFileConfiguration.setComments(config, "onlyAccessibleBySame", Arrays.asList("", "Only Accessible By Same", "This variable sets if the inventory of the dead body will be accessible by the same person that died."));
        NMSFileConfiguration.setComments(config, "autoPickUpWhenEmpty", Arrays.asList("", "Auto Pick Up When Empty", "This variable sets if when the player inventory is empty, will pick automatically all corpse's inventory items."));
        NMSFileConfiguration.setComments(config, "disappearOnLava", Arrays.asList("", "Disappear On Lava", "This variable sets if when the corpse is inside lava will disappear or not."));
        NMSFileConfiguration.setComments(config, "collideable", Arrays.asList("", "Collideable", "This variable sets if the corpse will be collideable or not."));
        NMSFileConfiguration.setComments(config, "glowingColor", Arrays.asList("", "Glowing Color", "This variable sets the color of the glowing, that the player will see on it's corpse. If you set none, the corpse will not glow. When the corpse's inventory is empty, the corpse will stop glowing."
                , "You can use: none or black, dark_blue, green, dark_aqua, red, purple, gray, dark_gray, blue, light_green, aqua, light_red, magenta, yellow, or white"));
        NMSFileConfiguration.setComments(config, "inventoryTitle", Arrays.asList("", "Inventory Title", "This variable sets the title of the inventory of the corpse."));
        NMSFileConfiguration.setComments(config, "textAbove", Arrays.asList("", "Text Above", "This variable sets the text that will be shown above the corpse if the variable showTextAbove is true."
                , "Placeholders:"
                , "- {player} the player's name"
                , "- {timer} the timer of seconds before disappearing"));
        NMSFileConfiguration.setComments(config, "textOpacity", Arrays.asList("", "Text opacity", "This variable sets the opacity of the text of the hologram above a Corpse."
                , "You can use: lowest, low, medium, hard, harder, full"));
        NMSFileConfiguration.setComments(config, "lineSpacing", Arrays.asList("", "Line spacing", "This variable sets the line spacing of the text above the Corpse."
                , "Minimum: 0.27 / Maximum: 1.0 (Default: 0.27)"));
        NMSFileConfiguration.setComments(config, "worlds", Arrays.asList("", "Worlds", "This variable sets the worlds where dead players will spawn a Corpse."
                , "Use '*' to add all worlds. Add \"-\" in front a world to remove it (for example: '-world_nether')."));

        // Drops an old config-version key if one is present.
        if(config.contains("config-version")) config.set("config-version", null);
        // A false autoUpdate turns off automatic download through the shared instance, which the
        // constructor already set.
        if(!config.getBoolean("autoUpdate")) getInstance().cancelAutomaticDownload();
        saveConfig();

        // Values are read only after saveConfig, so each key has at least its default here.
        this.secondsToDisappear = getConfig().getInt("secondsToDisappear");
        this.secondsToDisappearEmpty = getConfig().getInt("secondsToDisappearEmpty");
        this.showTextAbove = getConfig().getBoolean("showTextAbove");
        this.dropItemsOnDisappear = getConfig().getBoolean("dropItemsOnDisappear");
        this.dropExpOnDisappear = getConfig().getBoolean("dropExpOnDisappear");
        this.saveExp = getConfig().getBoolean("saveExp");
        this.saveInventory = getConfig().getBoolean("saveInventory");
        this.onlyAccessibleBySame = getConfig().getBoolean("onlyAccessibleBySame");
        this.disappearOnLava = getConfig().getBoolean("disappearOnLava");
        this.autoPickUpWhenEmpty = getConfig().getBoolean("autoPickUpWhenEmpty");
        this.collideable = getConfig().getBoolean("collideable");
        this.textAbove = getConfig().getStringList("textAbove");
        this.worlds = getConfig().getStringList("worlds");
        this.lineSpacing = getConfig().getDouble("lineSpacing");
        // Maps the opacity name, for example the default lowest, to the library's opacity value.
        this.textOpacity = NPC.Hologram.Opacity.getOpacity(getConfig().getString("textOpacity"));
        this.inventoryTitle = getConfig().getString("inventoryTitle");
        this.glowingColor = getConfig().getString("glowingColor");
        // Replaces each ampersand in the hologram lines with the section sign used for colour
        // codes, changing the list in place; for example "&7Dead body of &c&l{player}" becomes
        // "§7Dead body of §c§l{player}".
        int i = 0;
        for(String str : this.textAbove){
            this.textAbove.set(i, str.replaceAll("&", "§"));
            i++;
        }
        // The inventory title gets the same colour-code conversion, so "Dead body of {player}"
        // stays unchanged while "&cBody" becomes "§cBody".
        this.inventoryTitle = this.inventoryTitle.replaceAll("&", "§");
    }

    /**
     * Only acts when a dependency check failed; other players and healthy setups return at once.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event){
        if(!noDependencies && !oldDependencies) return;
        Player player = event.getPlayer();
        if(!player.isOp()) return;
        // The warning is sent 20 ticks after the join rather than during the join event, and
        // noDependencies is checked before oldDependencies, so a missing plugin is reported
        // instead of an outdated one.
        Bukkit.getScheduler().runTaskLater(this, () -> {
            if(noDependencies) player.sendMessage(getPrefix() + "§cThis plugin depends on PlayerNPC plugin. Please download it at: §e" + PLAYERNPC_SPIGOT_LINK);
            else if(oldDependencies) player.sendMessage(getPrefix() + "§cYou are running an unsupported version of PlayerNPC plugin. Please update it at §e" + PLAYERNPC_SPIGOT_LINK);
            }, 20);
    }


    public CorpseManager getCorpseManager() {
        return corpseManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public Integer getSecondsToDisappear() {
        return secondsToDisappear;
    }

    public Integer getSecondsToDisappearEmpty() {
        return secondsToDisappearEmpty;
    }

    public boolean isShowTextAbove() {
        return showTextAbove;
    }

    public List<String> getTextAbove() {
        return textAbove;
    }

    public static Corpses getInstance() {
        return instance;
    }

    public List<String> getWorlds() {
        return worlds;
    }

    /**
     * An exclusion entry wins over everything else; otherwise "*" or an exact name match enables
     * the world. With worlds ["*", "-world_nether"], world_nether is disabled and world is
     * enabled; with ["world"], world_the_end is disabled.
     */
    public boolean isEnabledWorld(World world){
        if (getWorlds().contains("-" + world.getName())) return false;
        return(getWorlds().contains("*") || getWorlds().contains(world.getName()));
    }

    public NPC.Hologram.Opacity getTextOpacity() {
        return textOpacity;
    }

    /**
     * Returns the configured spacing as read, with the default 0.27 when the key was absent.
     */
    public Double getLineSpacing() {
        return lineSpacing;
    }

    public boolean isDropExpOnDisappear() {
        return dropExpOnDisappear;
    }

    public boolean isSaveExp() {
        return saveExp;
    }

    public boolean isDropItemsOnDisappear() {
        return dropItemsOnDisappear;
    }

    public boolean isOnlyAccessibleBySame() {
        return onlyAccessibleBySame;
    }

    public boolean isAutoPickUpWhenEmpty() {
        return autoPickUpWhenEmpty;
    }

    public boolean isDisappearOnLava() {
        return disappearOnLava;
    }

    public boolean isSaveInventory() {
        return saveInventory;
    }

    public boolean isCollideable() {
        return collideable;
    }

    public String getInventoryTitle() {
        return inventoryTitle;
    }

    public String getGlowingColor() {
        return glowingColor;
    }

    /**
     * The counter feeds the corpses chart registered in enable and is null until enable reaches
     * the metrics setup.
     */
    public MetricCount getMetricCorpses() {
        return metricCorpses;
    }
}
