/*
 * Tests how the Corpses plug-in enables on the server built by ServerTest. The tests cover the
 * written config, bStats metrics, refusal when PlayerNPC is missing or too old or the server
 * version is unsupported, the corpse chart count, and the update check. Each test calls start,
 * which builds a new server in a fresh temporary folder. console() then gives what the plug-in
 * logged. startAgainst points the spiget.api system property at a local HTTP server before
 * starting, then waits for asynchronous work before reading the update folder.
 */
package dev.dordera.corpses;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.bstats.MetricsBase;
import org.bstats.charts.CustomChart;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;

import spiget.SpigetServer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PluginTest extends ServerTest {

    private static final String LINK = "https://www.spigotmc.org/resources/playernpc.93625/";

    @Test
    void enableWritesTheConfigAndSetsUpMetrics() throws IOException {
        // The given config has config-version 2 and one user value. After enabling, the test
        // expects a header, 18 top-level keys, the user's 60 kept, the default textOpacity filled
        // in, and the config-version key dropped.
        start("config-version: 2\nsecondsToDisappear: 60\n");
        String config = Files.readString(new File(Corpses.getInstance().getDataFolder(), "config.yml").toPath());
        assertTrue(config.startsWith("# Corpses by ExampleAuthor\n# Spigot: https://www.spigotmc.org/resources/96774/\n"));
        assertTrue(config.contains("# PlayerNPC: " + LINK));
        // The regex matches only lines that begin with a word character and a colon. That counts
        // top-level keys and leaves out comment lines, indented lines and list items.
        assertEquals(18, config.lines().filter(x -> x.matches("\\w+:.*")).count());
        assertTrue(config.contains("\n# Seconds to Disappear\n# This variable sets how many seconds the dead body will be shown."));
        assertTrue(config.contains("secondsToDisappear: 60\n"));
        assertTrue(config.contains("textOpacity: lowest\n"));
        assertFalse(config.contains("config-version"));
        assertTrue(new File(server.getPluginsFolder(), "bStats/config.yml").exists());
    }

    @Test
    void withoutPlayerNPCEnablingStopsAndOperatorsAreWarned() throws IOException {
        // Only the Corpses location is passed, with no PlayerNPC and no config file.
        start("1.19.2-R0.1-SNAPSHOT", null, CORPSES);
        assertTrue(console().contains("§b§lCorpses §8| §7§cThis plugin depends on PlayerNPC plugin. Please download it at\n§e" + LINK + "\n"));
        assertTrue(console().contains("PlayerNPC plugin is not on plugins folder"));
        Player operator = server.join("Operator", world, true);
        Player player = server.join("Player", world);
        // After 19 ticks the operator has received nothing, and at the 20th tick exactly one
        // message arrives. The non-operator receives nothing at all.
        server.tick(19);
        assertTrue(operator.getReceived().isEmpty());
        server.tick(1);
        assertEquals(1, operator.getReceived().size());
        assertTrue(operator.getReceived().get(0).contains("depends on PlayerNPC plugin"));
        assertTrue(player.getReceived().isEmpty());
    }

    @Test
    void anOlderPlayerNPCIsRefused() throws IOException {
        File old = new File(folder.toFile(), "old");
        old.mkdirs();
        // A bare folder with only a plugin.yml that names PlayerNPC at version 2022.7, loaded
        // ahead of Corpses, which is expected to refuse it as outdated.
        Files.writeString(new File(old, "plugin.yml").toPath(), "name: PlayerNPC\nmain: dev.dordera.playernpc.PlayerNPCPlugin\nversion: 2022.7\n");
        start("1.19.2-R0.1-SNAPSHOT", null, old, CORPSES);
        assertTrue(console().contains("§cYou are running an unsupported version of PlayerNPC plugin. Please update it at\n§e" + LINK));
        assertTrue(console().contains("PlayerNPC plugin is outdated"));
        Player operator = server.join("Operator", world, true);
        server.tick(20);
        assertTrue(operator.getReceived().get(0).contains("unsupported version of PlayerNPC plugin. Please update it"));
    }

    @Test
    void configValuesAreReadAndAnUnusableOneStopsEnabling() throws IOException {
        start("secondsToDisappear: 60\ntextAbove:\n- '&cR.I.P. {player}'\ninventoryTitle: 'Loot of {player}'\n");
        assertEquals(60, Corpses.getInstance().getSecondsToDisappear());
        assertEquals("§cR.I.P. {player}", Corpses.getInstance().getTextAbove().get(0));
        assertEquals("Loot of {player}", Corpses.getInstance().getInventoryTitle());
        // A second start on a fresh server, with an opacity name that Hologram.Opacity.getOpacity
        // rejects through valueOf. The test expects a logged config error instead of an exception
        // escaping.
        start("textOpacity: shiny\n");
        assertTrue(console().contains("There was an error loading the config.yml"));
    }

    @Test
    void eachCorpseCountsOnceInTheChart() throws Exception {
        start(null);
        die("Steve", new ItemStack(Material.BREAD));
        die("Alex", new ItemStack(Material.BREAD));
        // Two deaths give a value of 2. The second read gives null, meaning the chart had nothing
        // to send, so the first read reset the count.
        assertEquals("{\"chartId\":\"corpses\",\"data\":{\"value\":2}}", readChart().toString());
        assertNull(readChart());
    }

    /**
     * Reaches the chart through reflection on bStats' private metricsBase and customCharts fields.
     * It reads only the first chart in the set, passes an error handler that does nothing, and
     * turns off error logging.
     */
    private Object readChart() throws ReflectiveOperationException {
        var base = org.bstats.bukkit.Metrics.class.getDeclaredField("metricsBase");
        var charts = MetricsBase.class.getDeclaredField("customCharts");
        base.setAccessible(true);
        charts.setAccessible(true);
        Set<?> set = (Set<?>) charts.get(base.get(Corpses.getInstance().getMetrics()));
        return ((CustomChart) set.iterator().next()).getRequestJsonObject((message, error) -> {}, false);
    }

    @Test
    void aNewerVersionIsAnnouncedAndDownloaded() throws Exception {
        String version;
        // CORPSES is read here as a directory holding plugin.yml, and this gives the version the
        // plug-in reports about itself.
        try(InputStream in = new FileInputStream(new File(CORPSES, "plugin.yml"))){
            version = new PluginDescriptionFile(in).getVersion();
        }
        File newer = jar("99.0");
        File update = startAgainst(newer, null);
        assertTrue(console().contains("§aThere is a new version (99.0): §ehttps://www.spigotmc.org/resources/96774/"));
        // With the default config the newer jar is downloaded into the server's update folder
        // under the plug-in's own file name, byte for byte.
        assertArrayEquals(Files.readAllBytes(newer.toPath()), Files.readAllBytes(new File(update, CORPSES.getName()).toPath()));
        // Each startAgainst builds a new server root, so this update folder starts empty. With
        // autoUpdate off, the newer version is announced but nothing is written.
        update = startAgainst(newer, "autoUpdate: false\n");
        assertTrue(console().contains("There is a new version (99.0)"));
        assertFalse(update.exists());
        // A jar with the same version is neither announced nor downloaded.
        update = startAgainst(jar(version), null);
        assertFalse(console().contains("There is a new version"));
        assertFalse(update.exists());
    }

    /**
     * Starts with the Spiget stand-in serving this jar, and returns the update folder.
     */
    private File startAgainst(File jar, String config) throws Exception {
        // 96774 is the resource id the local server answers for.
        HttpServer spiget = SpigetServer.start(96774, jar);
        System.setProperty("spiget.api", "http://127.0.0.1:" + spiget.getAddress().getPort());
        start(config);
        // Waits for the asynchronous update check to finish before the HTTP server is stopped and
        // the update folder is read.
        server.getScheduler().awaitAsync();
        spiget.stop(0);
        return server.getUpdateFolderFile();
    }

    /**
     * Writes a jar whose only entry is a plugin.yml with a name and the given version.
     */
    private File jar(String version) throws IOException {
        File jar = Files.createTempFile(folder, "Corpses", ".jar").toFile();
        try(JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))){
            out.putNextEntry(new JarEntry("plugin.yml"));
            out.write(("name: Corpses\nversion: " + version + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return jar;
    }

    @Test
    void anUnsupportedServerVersionIsRefused() throws IOException {
        // Both plug-ins are present but the server version is old. Enabling must stop before
        // config.yml is written.
        start("1.16.5-R0.1-SNAPSHOT", null, PLAYERNPC, CORPSES);
        assertTrue(console().contains("Corpses does not support the server version 1.16.5-R0.1-SNAPSHOT"));
        assertFalse(new File(server.getPluginsFolder(), "Corpses/config.yml").exists());
    }
}
