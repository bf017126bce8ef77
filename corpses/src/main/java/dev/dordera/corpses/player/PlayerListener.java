/*
 * Connects Bukkit events to corpses: a joining player gets NPCs for the existing corpses, a death
 * in an enabled world creates a corpse, NPC clicks are sent to the matching corpse, and clicks
 * while a corpse inventory is open are filtered so items can be taken but not added. The
 * constructor registers the listener itself, so building one is enough. Corpses are found in the
 * corpse manager's map, keyed by the same UUID that serves as the NPC's id.
 */
package dev.dordera.corpses.player;

import dev.dordera.corpses.Corpses;
import dev.dordera.corpses.corpse.Corpse;
import dev.dordera.playernpc.api.NPC;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener {

    private PlayerManager playerManager;

    public PlayerListener(PlayerManager playerManager){
        this.playerManager = playerManager;
        Corpses.getInstance().getServer().getPluginManager().registerEvents(this, Corpses.getInstance());
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event){
        Player player = event.getPlayer();
        // Without this, players joining after a death would not see older corpses.
        Corpses.getInstance().getCorpseManager().getCorpses().values().forEach(x -> x.createPlayer(player));
    }

    /**
     * HIGHEST runs after lower priorities, so clearing drops and XP here comes after their
     * handlers.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDeath(PlayerDeathEvent event){
        if(!Corpses.getInstance().isEnabledWorld(event.getEntity().getWorld())) return;
        Corpses.getInstance().getCorpseManager().createCorpse(event.getEntity());
        // Items and XP kept in the corpse are not also dropped on the ground, which would double
        // them.
        if(Corpses.getInstance().isSaveInventory()) event.getDrops().clear();
        if(Corpses.getInstance().isSaveExp()) event.setDroppedExp(0);
    }

    @EventHandler
    public void onInteract(NPC.Events.Interact event){
        Player player = event.getPlayer();
        NPC npc = event.getNPC();
        // NPCs of other plug-ins are ignored, since only this plug-in's ids are corpse UUIDs.
        if(!npc.getPlugin().equals(Corpses.getInstance())) return;
        UUID uuid = UUID.fromString(npc.getID().getSimpleID());
        Corpse corpse = Corpses.getInstance().getCorpseManager().getCorpses().get(uuid);
        // The NPC can outlive the corpse's entry in the map.
        if(corpse == null) return;
        corpse.interact(player, event.getClickType());
    }

    @EventHandler
    public void onInventory(InventoryClickEvent event){
        if(!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        if(event.getWhoClicked().getOpenInventory() == null) return;
        if(event.getWhoClicked().getOpenInventory().getTitle() == null) return;
        if(event.getAction() == null) return;
        // Scans every corpse for the one whose inventory is open, as a shift-click in the player's
        // own inventory moves items into it too.
        Inventory open = event.getWhoClicked().getOpenInventory().getTopInventory();
        Corpse corpse = Corpses.getInstance().getCorpseManager().getCorpses().values().stream()
                .filter(x -> x.getInventory().getInventory().equals(open)).findAny().orElse(null);
        if(corpse == null) return;
        // Items may be taken from a corpse, but placing items into it is cancelled: from the cursor,
        // by a shift-click from the player's own inventory, or by a number key whose slot holds an item.
        boolean inCorpse = open.equals(event.getClickedInventory());
        // getHotbarButton is negative when no number key was pressed.
        ItemStack hotbar = event.getHotbarButton() < 0 ? null : player.getInventory().getItem(event.getHotbarButton());
        if(inCorpse && Set.of(InventoryAction.PLACE_ALL, InventoryAction.PLACE_ONE, InventoryAction.PLACE_SOME, InventoryAction.SWAP_WITH_CURSOR).contains(event.getAction()))
            event.setCancelled(true);
        if(inCorpse && Set.of(InventoryAction.HOTBAR_SWAP, InventoryAction.HOTBAR_MOVE_AND_READD).contains(event.getAction())
                && hotbar != null && hotbar.getType() != Material.AIR)
            event.setCancelled(true);
        if(!inCorpse && event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY)
            event.setCancelled(true);
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }
}
