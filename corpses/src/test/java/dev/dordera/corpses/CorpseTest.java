/*
 * Exercises the corpse plug-in end to end on a test server. Each test starts the plug-in with a
 * few YAML config lines, lets players join and die, and advances time in ticks. It then checks
 * what each viewer's personal NPC shows, what the corpse inventory holds and what ends up in the
 * world. One second of countdown takes 20 ticks, so each tick(20) gives exactly one
 * Corpse.update() call.
 */
package dev.dordera.corpses;

import dev.dordera.corpses.corpse.Corpse;
import dev.dordera.playernpc.api.NPC;
import dev.dordera.playernpc.api.NPCLib;

import java.io.IOException;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CorpseTest extends ServerTest {

    /**
     * Shared stacks let assertSame show that the very same object travels through the corpse and
     * back, not an equal copy.
     */
    private static final ItemStack SWORD = new ItemStack(Material.DIAMOND_SWORD);
    private static final ItemStack BREAD = new ItemStack(Material.BREAD, 12);

    @Test
    void deathMakesALyingCorpseForEveryPlayer() throws IOException {
        start("glowingColor: red\nworlds: ['*', '-world_nether']\n");
        Player alex = server.join("Alex", world);
        Player steve = server.join("Steve", world);
        // The sword sits in slot 2 and slot 2 is selected, so equip() reads items.get(2) for the
        // main hand.
        steve.getInventory().setItem(2, SWORD);
        steve.getInventory().setHeldItemSlot(2);
        steve.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
        steve.getInventory().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        server.kill(steve);
        Corpse corpse = corpse();
        // 63.8 is the death height of 64.0 minus the 0.2 offset that createPlayer() applies.
        assertEquals(63.8, npc(alex, corpse).getLocation().getY(), 1e-9);
        assertEquals("SWIMMING at world 0.0 63.8 0.0 with texture of Steve, glowing RED, collidable, items {MAINHAND=1 DIAMOND_SWORD, OFFHAND=1 SHIELD, HEAD=1 DIAMOND_HELMET},"
                + " text [§7Dead body of §c§lSteve, §7It will disappear in §c5m] (spacing 0.27, opacity LOWEST)", seen(steve, corpse));
        // Alex sees the same NPC without the glow, because createPlayer() gives the glow only to
        // the dead player's own NPC.
        assertEquals(seen(steve, corpse).replace(", glowing RED", ""), seen(alex, corpse));
        // An empty world shows that the death dropped neither items nor experience, since onDeath
        // clears both when the corpse keeps them.
        assertTrue(world.getEntities().isEmpty());
        World nether = server.addWorld("world_nether");
        Player herobrine = server.join("Herobrine", nether);
        herobrine.getInventory().setItem(0, SWORD);
        // The nether is excluded by '-world_nether', so onDeath returns before createCorpse. The
        // corpse count stays at 1, and the sword drops normally as the world's one entity.
        server.kill(herobrine);
        assertEquals(1, Corpses.getInstance().getCorpseManager().getCorpses().size());
        assertEquals(1, nether.getEntities().size());
    }

    @Test
    void theCorpseKeepsTheInventory() throws IOException {
        start("inventoryTitle: '&7Loot of {player}'\n");
        ItemStack cursed = new ItemStack(Material.DIAMOND_SWORD);
        var meta = cursed.getItemMeta();
        meta.addEnchant(org.bukkit.enchantments.Enchantment.VANISHING_CURSE, 1, true);
        cursed.setItemMeta(meta);
        ItemStack soulbound = new ItemStack(Material.BREAD);
        meta = soulbound.getItemMeta();
        // The lore "§5SoulBound" contains "soulbound" once lowercased, so the constructor leaves
        // this slot null.
        meta.setLore(List.of("§5SoulBound"));
        soulbound.setItemMeta(meta);
        Player steve = server.join("Steve", world);
        steve.getInventory().setItem(35, SWORD);
        steve.getInventory().setItem(3, cursed);
        steve.getInventory().setItem(4, soulbound);
        steve.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
        steve.getInventory().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        steve.getInventory().setBoots(new ItemStack(Material.DIAMOND_BOOTS));
        // Level 20 gives 20 × 7 = 140 XP, which is capped to 100.
        steve.setLevel(20);
        server.kill(steve);
        Inventory inventory = corpse().getInventory().getInventory();
        assertEquals("§7Loot of Steve", inventory.getTitle());
        assertEquals(45, inventory.getContents().length);
        assertSame(SWORD, inventory.getItem(35));
        // Curse of Vanishing and soulbound lore both empty their main-inventory slots.
        assertNull(inventory.getItem(3));
        assertNull(inventory.getItem(4));
        // Offhand and armour are copied without the filters, into slots 36, 37 and 40.
        assertEquals(Material.SHIELD, inventory.getItem(36).getType());
        assertEquals(Material.DIAMOND_HELMET, inventory.getItem(37).getType());
        assertEquals(Material.DIAMOND_BOOTS, inventory.getItem(40).getType());
        assertEquals(100, corpse().getInventory().getXp());
    }

    @Test
    void theCountdownTakesOffEmptiedGearAndEndsInTheCorpseGoing() throws IOException {
        start("secondsToDisappear: 30\n");
        Player steve = die("Steve", SWORD, BREAD);
        Player alex = server.join("Alex", world);
        Corpse corpse = corpse();
        assertTrue(seen(steve, corpse).contains("§c30s]"));
        server.tick(20);
        // spawn() showed 30, and the first update took it to 29.
        assertTrue(seen(steve, corpse).contains("§c29s]"));
        // A viewer takes the held sword: its NPC gear goes at the next second, in one update
        corpse.getInventory().getInventory().setItem(0, null);
        List<String> sent = npc(steve, corpse).getSent();
        int before = sent.size();
        server.tick(20);
        assertTrue(seen(steve, corpse).contains("items {}"));
        // That second brings two NPC updates: one from checkEquip(), which bundles every stripped
        // slot, and one from updateText().
        assertEquals(before + 2, sent.size());
        server.tick(20);
        // Nothing else changed, so the next second sends only the text update.
        assertEquals(before + 3, sent.size());
        alex.openInventory(corpse.getInventory().getInventory());
        server.tick(20 * 26);
        // The count runs 29, 28, 27, and then 26 more seconds bring it to 1.
        assertTrue(seen(steve, corpse).contains("§c1s]"));
        server.tick(20);
        // At 0, remove() first closes the inventory of every viewer, Alex included.
        assertNull(alex.getOpenInventory());
        // Both players had a created, shown NPC, so each one receives the cloud particles.
        assertTrue(steve.getReceived().contains("5 CLOUD particles at world 0.0 63.8 0.0"));
        assertTrue(alex.getReceived().contains("5 CLOUD particles at world 0.0 63.8 0.0"));
        assertNull(npc(steve, corpse));
        assertNull(npc(alex, corpse));
        // The orb comes before the bread because remove() spawns experience before it drops the
        // items. 70 XP at seven per level means level 10, and the drops land at the death
        // location, not the lowered NPC height.
        assertEquals("[XP orb of 70 at world 0.0 64.0 0.0, dropped 12 BREAD at world 0.0 64.0 0.0]", world.getEntities().toString());
        assertTrue(Corpses.getInstance().getCorpseManager().getCorpses().isEmpty());
    }

    @Test
    void anEmptiedCorpseStopsGlowingAndDropsToTheEmptyTimer() throws IOException {
        start("glowingColor: red\nsecondsToDisappearEmpty: 20\n");
        Player steve = die("Steve", SWORD);
        Corpse corpse = corpse();
        // Emptying the live inventory is enough, because isEmpty() reads it rather than the
        // snapshot.
        corpse.getInventory().getInventory().clear();
        server.tick(20);
        assertFalse(npc(steve, corpse).isGlowing());
        // update() decrements first and clamps afterwards, so the text shows exactly 20 rather
        // than 19.
        assertTrue(seen(steve, corpse).contains("§c20s]"));
        corpse.setSecondsLeft(5);
        server.tick(20);
        // Below the empty-corpse setting the clamp no longer applies, so 5 counts down to 4 as
        // usual.
        assertTrue(seen(steve, corpse).contains("§c4s]"));
    }

    @Test
    void aCorpseInLavaGoesAtTheNextSecond() throws IOException {
        start(null);
        Player steve = die("Steve", SWORD);
        steve.getLocation().getBlock().setType(Material.LAVA);
        // The lava check in update() removes the corpse even though time remains.
        server.tick(20);
        assertTrue(Corpses.getInstance().getCorpseManager().getCorpses().isEmpty());
        assertEquals("[XP orb of 70 at world 0.0 64.0 0.0, dropped 1 DIAMOND_SWORD at world 0.0 64.0 0.0]", world.getEntities().toString());
    }

    @Test
    void aRightClickOpensTheCorpse() throws IOException {
        start(null);
        Player steve = die("Steve", SWORD);
        Player alex = server.join("Alex", world);
        alex.getInventory().setItem(0, BREAD);
        // Only RIGHT_CLICK opens the corpse; a left click does nothing.
        click(alex, npc(alex, corpse()), NPC.Interact.ClickType.LEFT_CLICK);
        assertNull(alex.getOpenInventory());
        // Another plug-in's NPC, whose id is no corpse's
        NPCLib.getInstance().registerPlugin(server.getPluginManager().getPlugin("PlayerNPC"));
        NPC other = NPCLib.getInstance().generatePersonalNPC(alex, server.getPluginManager().getPlugin("PlayerNPC"), "guide", steve.getLocation());
        // onInteract returns at the plugin check, so the id "guide" never reaches UUID.fromString.
        // An exception there would surface in the console as "Could not pass event".
        click(alex, other, NPC.Interact.ClickType.RIGHT_CLICK);
        assertNull(alex.getOpenInventory());
        assertFalse(console().contains("Could not pass event"));
        click(alex, npc(alex, corpse()), NPC.Interact.ClickType.RIGHT_CLICK);
        assertSame(corpse().getInventory().getInventory(), alex.getOpenInventory().getTopInventory());
    }

    @Test
    void onlyTheOwnerGetsInEvenAfterRejoining() throws IOException {
        start("onlyAccessibleBySame: true\n");
        Player steve = die("Steve", SWORD);
        Player alex = server.join("Alex", world);
        click(alex, npc(alex, corpse()), NPC.Interact.ClickType.RIGHT_CLICK);
        assertNull(alex.getOpenInventory());
        server.quit(steve);
        // The rejoined Steve is a new Player object, but interact() compares names, so he still
        // counts as the owner. His new NPC comes from onJoin.
        steve = server.join("Steve", world);
        // The bread keeps his inventory non-empty, which rules out auto pickup and makes the click
        // open the inventory instead.
        steve.getInventory().setItem(0, BREAD);
        click(steve, npc(steve, corpse()), NPC.Interact.ClickType.RIGHT_CLICK);
        assertSame(corpse().getInventory().getInventory(), steve.getOpenInventory().getTopInventory());
    }

    @Test
    void anEmptyClickerPicksEverythingBack() throws IOException {
        start(null);
        Player steve = server.join("Steve", world);
        steve.getInventory().setItem(5, SWORD);
        steve.getInventory().setHeldItemSlot(5);
        steve.getInventory().setItemInOffHand(BREAD);
        steve.getInventory().setBoots(new ItemStack(Material.DIAMOND_BOOTS));
        server.kill(steve);
        // Moving the selection away shows that givePlayer() restores the hotbar slot stored at
        // death, here 5.
        steve.getInventory().setHeldItemSlot(0);
        Corpse corpse = corpse();
        click(steve, npc(steve, corpse), NPC.Interact.ClickType.RIGHT_CLICK);
        assertSame(SWORD, steve.getInventory().getItem(5));
        assertEquals(5, steve.getInventory().getHeldItemSlot());
        assertSame(BREAD, steve.getInventory().getItemInOffHand());
        assertEquals(Material.DIAMOND_BOOTS, steve.getInventory().getBoots().getType());
        // Only the equip sound arrives; no particles, because the corpse stays until its timer or
        // its next update.
        assertEquals(List.of("sound ITEM_ARMOR_EQUIP_DIAMOND"), steve.getReceived());
        assertTrue(corpse.getInventory().isEmpty());
        // An empty corpse does nothing
        Player alex = server.join("Alex", world);
        alex.getInventory().setItem(0, BREAD);
        // The corpse is empty now, so interact() returns before any access check.
        click(alex, npc(alex, corpse), NPC.Interact.ClickType.RIGHT_CLICK);
        assertNull(alex.getOpenInventory());
    }

    @Test
    void placingIntoACorpseIsCancelledAndTakingIsNot() throws IOException {
        start(null);
        die("Steve", SWORD);
        Player alex = server.join("Alex", world);
        alex.getInventory().setItem(0, BREAD);
        Inventory inventory = corpse().getInventory().getInventory();
        alex.openInventory(inventory);
        // Placing: onto a slot, swapping the cursor, shift-clicking in, a number key holding bread
        assertTrue(cancelled(alex, inventory, InventoryAction.PLACE_ALL, -1));
        assertTrue(cancelled(alex, inventory, InventoryAction.SWAP_WITH_CURSOR, -1));
        // A shift-click from Alex's own inventory would move bread into the open corpse, so it is
        // cancelled.
        assertTrue(cancelled(alex, alex.getInventory(), InventoryAction.MOVE_TO_OTHER_INVENTORY, -1));
        // Key 0 points at hotbar slot 0, which holds bread, so swapping it in would place an item.
        assertTrue(cancelled(alex, inventory, InventoryAction.HOTBAR_SWAP, 0));
        // Taking: picking up, shift-clicking out, a number key onto an empty hotbar slot
        assertFalse(cancelled(alex, inventory, InventoryAction.PICKUP_ALL, -1));
        assertFalse(cancelled(alex, inventory, InventoryAction.MOVE_TO_OTHER_INVENTORY, -1));
        // Hotbar slot 1 is empty, so this swap only takes from the corpse.
        assertFalse(cancelled(alex, inventory, InventoryAction.HOTBAR_SWAP, 1));
        // Placing into the player's own inventory
        assertFalse(cancelled(alex, alex.getInventory(), InventoryAction.PLACE_ALL, -1));
    }

    private boolean cancelled(Player player, Inventory inventory, InventoryAction action, int hotbarButton){
        InventoryClickEvent event = new InventoryClickEvent(player, inventory, action, hotbarButton);
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    @Test
    void aPlayerWhoJoinsLaterSeesEveryCorpse() throws IOException {
        start(null);
        die("Steve", SWORD);
        die("Herobrine", BREAD);
        Player alex = server.join("Alex", world);
        // Both corpses existed before Alex joined, so onJoin must have built and shown an NPC of
        // each for him.
        for(Corpse corpse : Corpses.getInstance().getCorpseManager().getCorpses().values())
            assertTrue(npc(alex, corpse).isShownOnClient());
    }

    @Test
    void stoppingTheServerRemovesEveryCorpse() throws IOException {
        start(null);
        Player steve = die("Steve", SWORD);
        Corpse corpse = corpse();
        // The result matches remove(): the NPC is gone, the corpse map is empty and the held sword
        // lies in the world.
        server.stop();
        assertNull(npc(steve, corpse));
        assertTrue(Corpses.getInstance().getCorpseManager().getCorpses().isEmpty());
        assertTrue(world.getEntities().toString().contains("dropped 1 DIAMOND_SWORD"));
    }
}
