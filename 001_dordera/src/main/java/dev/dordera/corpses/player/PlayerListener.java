package dev.dordera.corpses.player;

import dev.dordera.corpses.Corpses;
import dev.dordera.corpses.corpse.Corpse;
import dev.dordera.playernpc.api.NPC;

import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerListener implements Listener {

    private PlayerManager playerManager;

    public PlayerListener(PlayerManager playerManager){
        this.playerManager = playerManager;
        // Registers itself with Bukkit on construction, so each new instance adds a second set of
        // handlers.
        Corpses.getInstance().getServer().getPluginManager().registerEvents(this, Corpses.getInstance());
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event){
        Player player = event.getPlayer();
        // Corpses already in the world are shown to each player separately, so a joining player
        // needs one created for them.
        Corpses.getInstance().getCorpseManager().getCorpses().values().forEach(x -> x.createPlayer(player));
    }

    /**
     * HIGHEST runs after lower priorities, so this drop and exp clearing overrides their changes.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDeath(PlayerDeathEvent event){
        if(!Corpses.getInstance().isEnabledWorld(event.getEntity().getWorld())) return;
        // The corpse is created before the drop list is cleared.
        Corpses.getInstance().getCorpseManager().createCorpse(event.getEntity());
        if(Corpses.getInstance().isSaveInventory()) event.getDrops().clear();
        if(Corpses.getInstance().isSaveExp()) event.setDroppedExp(0);
    }

    @EventHandler
    public void onInteract(NPC.Events.Interact event){
        Player player = event.getPlayer();
        NPC npc = event.getNPC();
        if(!npc.getPlugin().equals(Corpses.getInstance())) return;
        // The simple code must be a UUID string, or fromString throws IllegalArgumentException.
        UUID uuid = UUID.fromString(npc.getSimpleCode());
        Corpse corpse = Corpses.getInstance().getCorpseManager().getCorpses().get(uuid);
        if(corpse == null) return;
        corpse.interact(player, event.getClickType());
    }

    @EventHandler
    public void onInventory(InventoryClickEvent event){
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        if (event.getWhoClicked().getOpenInventory() == null) return;
        if (event.getWhoClicked().getOpenInventory().getTitle() == null) return;
        if(event.getAction() == null) return;
        // Finds the corpse whose inventory was clicked, checking every corpse on each click.
        Corpse corpse = Corpses.getInstance().getCorpseManager().getCorpses().values().stream().filter(x -> x.getInventory().getInventory().equals(event.getClickedInventory())).findAny().orElse(null);
        if(corpse == null) return;
        // Only placing actions are cancelled, so items can still be taken out of a corpse.
        if(Set.of(InventoryAction.PLACE_ALL, InventoryAction.PLACE_ONE, InventoryAction.PLACE_SOME).contains(event.getAction())) event.setCancelled(true);
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }
}
