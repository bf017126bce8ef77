package dev.dordera.corpses;

import dev.dordera.corpses.corpse.Corpse;
import dev.dordera.playernpc.api.NPC;
import dev.dordera.playernpc.api.NPCLib;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the server stand-in with the plug-ins, as a server would, and reads what they did.
 */
abstract class ServerTest {

    static final File PLAYERNPC = location(NPCLib.class);
    static final File CORPSES = location(Corpses.class);

    @TempDir
    Path folder;
    Server server;
    World world;

    /**
     * A config, when given, is written to config.yml before the start, as a user would write it.
     */
    Server start(String bukkitVersion, String config, File... plugins) throws IOException {
        File root = Files.createTempDirectory(folder, "server").toFile();
        if(config != null){
            File file = new File(root, "plugins/Corpses/config.yml");
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), config);
        }
        server = new Server(root, bukkitVersion);
        world = server.getWorld("world");
        server.start(plugins);
        return server;
    }

    Server start(String config) throws IOException {
        return start("1.19.2-R0.1-SNAPSHOT", config, PLAYERNPC, CORPSES);
    }

    String console(){
        return String.join("\n", server.getConsoleSender().getLines());
    }

    /**
     * The player joins with these items in the first slots and level 10, and dies.
     */
    Player die(String name, ItemStack... items){
        Player player = server.join(name, world);
        for(int i = 0; i < items.length; i++) player.getInventory().setItem(i, items[i]);
        player.setLevel(10);
        server.kill(player);
        return player;
    }

    Corpse corpse(){
        return Corpses.getInstance().getCorpseManager().getCorpses().values().iterator().next();
    }

    NPC.Personal npc(Player player, Corpse corpse){
        return NPCLib.getInstance().getPersonalNPC(player, Corpses.getInstance(), corpse.getUUID().toString());
    }

    /**
     * How the player's client last saw the corpse.
     */
    String seen(Player player, Corpse corpse){
        List<String> sent = npc(player, corpse).getSent();
        return sent.get(sent.size() - 1);
    }

    void click(Player player, NPC npc, NPC.Interact.ClickType clickType){
        server.getPluginManager().callEvent(new NPC.Events.Interact(player, npc, clickType));
    }

    static File location(Class<?> type){
        try {
            return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch(URISyntaxException e){
            throw new IllegalStateException(e);
        }
    }
}
