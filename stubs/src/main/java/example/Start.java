/*
 * Runs the plug-in jar named by the first argument on a fresh server with PlayerNPC, and plays one
 * scripted round. Steve dies with gear, and Alex joins and opens the corpse. Steve then loots it,
 * and time runs until the server stops. After each step, show prints each player's last NPC state,
 * the messages they received since the previous step, and the world's entities.
 */
package example;

import com.sun.net.httpserver.HttpServer;

import dev.dordera.playernpc.api.NPC;
import dev.dordera.playernpc.api.NPCLib;

import java.io.File;
import java.nio.file.Files;
import java.util.StringJoiner;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import spiget.SpigetServer;

/**
 * The start: the server stand-in with the PlayerNPC stand-in and the plug-in jar given, its update
 * check pointed at the Spiget stand-in, and the players' part played once. It prints what happens.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        File jar = new File(args[0]);
        // The local HTTP server answers for resource id 96774 with the given jar. Its address goes
        // into spiget.api before the server starts.
        HttpServer spiget = SpigetServer.start(96774, jar);
        System.setProperty("spiget.api", "http://127.0.0.1:" + spiget.getAddress().getPort());
        Server server = new Server(Files.createTempDirectory("server").toFile());
        World world = server.getWorld("world");

        step("The server starts with PlayerNPC and " + jar.getName());
        // The PlayerNPC location is taken from NPCLib's code source and passed ahead of the jar.
        server.start(new File(NPCLib.class.getProtectionDomain().getCodeSource().getLocation().toURI()), jar);
        // Waits for asynchronous work started on enable, such as the update check, before any
        // player joins.
        server.getScheduler().awaitAsync();

        step("Steve, an operator, joins and dies with a sword, a shield, armour, bread and level 10");
        Player steve = server.join("Steve", world, true);
        steve.getInventory().setItem(0, new ItemStack(Material.DIAMOND_SWORD));
        steve.getInventory().setItem(1, new ItemStack(Material.BREAD, 12));
        steve.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
        steve.getInventory().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        steve.getInventory().setBoots(new ItemStack(Material.DIAMOND_BOOTS));
        steve.setLevel(10);
        server.kill(steve);
        show(server, world);

        step("Alex joins later holding a torch, and three seconds pass");
        Player alex = server.join("Alex", world);
        alex.getInventory().setItem(0, new ItemStack(Material.TORCH));
        // 60 ticks are the three seconds of the step, at 20 ticks per second.
        server.tick(60);
        show(server, world);

        step("Alex right-clicks the corpse");
        click(server, alex);
        Inventory opened = alex.getOpenInventory().getTopInventory();
        System.out.println("Alex sees \"" + opened.getTitle() + "\": " + contents(opened));

        step("Steve, with an empty inventory, right-clicks the corpse, and a second passes");
        click(server, steve);
        // Prints Steve's slots and held slot after his click, to show what he got back.
        System.out.println("Steve's inventory: " + contents(steve.getInventory()) + ", held slot " + steve.getInventory().getHeldItemSlot());
        server.tick(20);
        show(server, world);

        step("Ten seconds pass");
        // 200 ticks make the ten seconds of the step.
        server.tick(200);
        show(server, world);

        step("The server stops");
        server.stop();
        spiget.stop(0);
        // bStats keeps a thread of its own
        System.exit(0);
    }

    /**
     * Clicks the player's first personal NPC, so the player must have at least one. The event goes
     * through the plugin manager as the NPC library would fire it.
     */
    private static void click(Server server, Player player){
        NPC npc = NPCLib.getInstance().getPersonalNPCs(player).get(0);
        server.getPluginManager().callEvent(new NPC.Events.Interact(player, npc, NPC.Interact.ClickType.RIGHT_CLICK));
    }

    /**
     * Clears each player's received messages after printing them, so the next call shows only new
     * ones.
     */
    private static void show(Server server, World world){
        for(Player player : server.getOnlinePlayers()){
            NPCLib.getInstance().getPersonalNPCs(player).forEach(x -> System.out.println(player.getName() + " sees " + x.getSent().get(x.getSent().size() - 1)));
            player.getReceived().forEach(x -> System.out.println(player.getName() + " received " + x));
            player.getReceived().clear();
        }
        world.getEntities().forEach(x -> System.out.println("In the world: " + x));
    }

    /**
     * Walks every slot index up to the contents length, skipping empty slots, so the printed
     * numbers are the real slot indices.
     */
    private static String contents(Inventory inventory){
        StringJoiner contents = new StringJoiner(", ");
        for(int i = 0; i < inventory.getContents().length; i++) if(inventory.getItem(i) != null) contents.add("slot " + i + ": " + inventory.getItem(i));
        return contents.toString();
    }

    private static void step(String step){
        System.out.println();
        System.out.println("== " + step);
    }
}
