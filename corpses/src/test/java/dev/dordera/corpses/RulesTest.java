/*
 * Checks Corpses rules that need little or no plug-in state: version comparison, the world list,
 * timer text, and what a CorpseInventory takes from a dying player. Some tests call start again
 * partway through. This replaces server and world, so later lines act on the new server.
 */
package dev.dordera.corpses;

import dev.dordera.corpses.corpse.CorpseInventory;
import dev.dordera.corpses.utils.TimerUtils;

import java.io.IOException;

import org.bukkit.GameRule;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RulesTest extends ServerTest {

    @Test
    void versionsCompareNumberByNumber(){
        // A Corpses made directly, without a server, is enough for isHigherVersion.
        Corpses corpses = new Corpses();
        assertEquals(0, corpses.isHigherVersion("2022.8", "2022.8", true));
        // The parts are compared as numbers, so 10 is higher than 8, where a text comparison would
        // rank it lower.
        assertTrue(corpses.isHigherVersion("2022.10", "2022.8", true) > 0);
        assertTrue(corpses.isHigherVersion("2022.7", "2022.8", true) < 0);
        // A suffix after a dash is ignored here, and in the next check a missing trailing part
        // counts as 0.
        assertEquals(0, corpses.isHigherVersion("2022.8-SNAPSHOT", "2022.8", true));
        assertEquals(0, corpses.isHigherVersion("1.2", "1.2.0", false));
        assertTrue(corpses.isHigherVersion("1.2.1", "1.2", false) > 0);
    }

    @Test
    void worldsAreEnabledByStarNameAndLeftOutByMinus() throws IOException {
        // '*' enables every world and a leading '-' excludes the world named after it.
        start("worlds: ['*', '-world_nether']\n");
        World nether = server.addWorld("world_nether");
        assertTrue(Corpses.getInstance().isEnabledWorld(world));
        assertFalse(Corpses.getInstance().isEnabledWorld(nether));
        start("worlds: [world_nether]\n");
        assertFalse(Corpses.getInstance().isEnabledWorld(world));
        assertTrue(Corpses.getInstance().isEnabledWorld(server.addWorld("world_nether")));
    }

    @Test
    void timersLeaveOutZeroParts(){
        // 90061 = 86400 + 3600 + 60 + 1, so each part is 1. Parts that are 0 are left out, except
        // that 0 alone gives "0s".
        assertEquals("1d 1h 1m 1s", TimerUtils.getCounter(90061));
        assertEquals("1h", TimerUtils.getCounter(3600));
        assertEquals("0s", TimerUtils.getCounter(0));
    }

    @Test
    void keepInventoryOrSavingOffLeavesTheCorpseWithout() throws IOException {
        // With saveExp off, the corpse keeps the items but has 0 experience.
        start("saveExp: false\n");
        CorpseInventory inventory = new CorpseInventory(player());
        assertFalse(inventory.isEmpty());
        assertEquals(0, inventory.getXp());
        // With the keepInventory game rule on, the corpse holds no items, and its held-item index
        // is 0 rather than the player's slot 3.
        world.setGameRule(GameRule.KEEP_INVENTORY, true);
        inventory = new CorpseInventory(player());
        assertTrue(inventory.isEmpty());
        assertEquals(0, inventory.getHeldItem());
        // With saveInventory off, the corpse has no items but keeps experience: 35 for level 5.
        start("saveInventory: false\n");
        inventory = new CorpseInventory(player());
        assertTrue(inventory.isEmpty());
        assertEquals(35, inventory.getXp());
    }

    /**
     * Bread in slot 3 is made the held slot, so a non-zero held index shows when it is copied.
     */
    private Player player(){
        Player player = server.join("Steve", world);
        player.getInventory().setItem(3, new ItemStack(Material.BREAD));
        player.getInventory().setHeldItemSlot(3);
        player.setLevel(5);
        return player;
    }
}
