/*
 * Represents one dead player's body, shown to every online player as a personal NPC lying in the
 * swimming pose at the death spot and wearing the items the player had. spawn must run before
 * update or getText, because spawn sets the countdown that update lowers by one per call and that
 * the text shows. Each NPC is looked up through the NPC library by the corpse's UUID string.
 * remove drops what the configuration asks for, deletes every NPC and takes the corpse out of the
 * manager's map. Right-clicks reach interact, which opens the CorpseInventory or hands it over.
 */
package dev.dordera.corpses.corpse;

import dev.dordera.corpses.Corpses;
import dev.dordera.corpses.utils.TimerUtils;
import dev.dordera.playernpc.api.NPC;
import dev.dordera.playernpc.api.NPCLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;

public class Corpse {

    private final Player player;
    private final UUID uuid;
    private Location location;
    private CorpseInventory inventory;
    /**
     * Null until spawn sets it, so update and getText need spawn to have run first.
     */
    private Integer secondsLeft;
    /**
     * Set once by remove, so later calls to remove return at once and update stops before touching
     * NPCs.
     */
    private boolean removed;
    private Optional<NPC.Skin.SignedTexture> skin;
    /**
     * Stays null when the configured colour is "none".
     */
    private ChatColor glowingColor;

    protected Corpse(UUID uuid, Player player){
        this.player = player;
        // Taken once, when the corpse is built, and never moved afterwards.
        this.location = player.getLocation();
        this.uuid = uuid;
        this.inventory = new CorpseInventory(player);
        this.removed = false;
        this.glowingColor = null;
        this.skin = NPC.Skin.Minecraft.grabSkinGameProfile(player);
    }

    public void spawn(){
        this.secondsLeft = Corpses.getInstance().getSecondsToDisappear();
        if(!Corpses.getInstance().getGlowingColor().equals("none"))
            this.glowingColor = ChatColor.valueOf(Corpses.getInstance().getGlowingColor().toUpperCase());
        // Players who join later get their NPC from PlayerListener.onJoin.
        Bukkit.getOnlinePlayers().forEach(x -> createPlayer(x));
        updateText();
    }

    public void createPlayer(Player player){
        // Each online player gets a personal NPC under the corpse UUID; remove, updateInventory
        // and updateText find it again by that id.
        NPC.Personal npc = NPCLib.getInstance().generatePersonalNPC(player, Corpses.getInstance(), uuid.toString(), location.clone().add(0, -0.2, 0));
        if(this.skin.isPresent()) npc.setSkin(this.skin.get());
        npc.setPose(NPC.Pose.SWIMMING);
        npc.setCollidable(Corpses.getInstance().isCollideable());
        // Only the dead player's own NPC glows.
        if(glowingColor != null && player.equals(this.player)){
            npc.setGlowingColor(this.glowingColor);
            npc.setGlowing(true);
        }
        if(Corpses.getInstance().isShowTextAbove()) npc.setText(getText());
        npc.setTextLineSpacing(Corpses.getInstance().getLineSpacing());
        npc.setTextOpacity(Corpses.getInstance().getTextOpacity());
        // Equipment and text are set before create and show, so the first view is already
        // complete.
        inventory.equip(npc);
        npc.create();
        npc.show();
    }

    public void remove(){
        if(this.removed)return;
        // Viewers are closed before the contents are dropped, so no open window still shows them.
        inventory.getInventory().getViewers().forEach(x -> x.closeInventory());
        if(Corpses.getInstance().isDropExpOnDisappear() && this.inventory.getXp() > 0)
            location.getWorld().spawn(location, ExperienceOrb.class).setExperience(this.inventory.getXp());
        for(Player player : Bukkit.getOnlinePlayers()){
            NPC.Personal npc = NPCLib.getInstance().getPersonalNPC(player, Corpses.getInstance(), uuid.toString());
            if(npc == null) continue;
            // The cloud is sent only to clients that actually display this NPC.
            if(npc.isCreated() && npc.isShownOnClient())
                player.spawnParticle(Particle.CLOUD, npc.getLocation(), 5, 0.2, 0.5, 0.2, 0.1);
            NPCLib.getInstance().removePersonalNPC(npc);
        }
        if(Corpses.getInstance().isDropItemsOnDisappear()) Arrays.stream(inventory.getInventory().getContents()).filter(x -> x != null).forEach(x -> location.getWorld().dropItemNaturally(location, x));
        // After this, onInteract and onInventory no longer find the corpse.
        Corpses.getInstance().getCorpseManager().getCorpses().remove(uuid);
        this.removed = true;
    }

    public void update(){
        // Example: with 1 second left the count reaches 0 and remove runs; if the lava check then
        // calls remove again, the removed flag makes it return.
        this.secondsLeft--;
        if(this.secondsLeft <= 0) remove();
        if(Corpses.getInstance().isDisappearOnLava() && location.getBlock().getType().equals(Material.LAVA)) remove();
        if(this.removed) return;
        updateInventory();
        // Only ever shortens the countdown: with 200 left, an empty inventory and an empty-timer
        // of 30, the count becomes 30.
        if(this.secondsLeft > Corpses.getInstance().getSecondsToDisappearEmpty() && inventory.isEmpty())
            this.secondsLeft = Corpses.getInstance().getSecondsToDisappearEmpty();
        updateText();
    }

    public void updateInventory(){
        // Only players in the corpse's world are checked, and NPCs not yet created or not shown
        // are skipped.
        for(Player player : location.getWorld().getPlayers()){
            NPC.Personal npc = NPCLib.getInstance().getPersonalNPC(player, Corpses.getInstance(), uuid.toString());
            if(npc == null || !npc.isCreated() || !npc.isShownOnClient()) continue;
            inventory.checkEquip(npc);
            // The glow marks a corpse that still holds items, so it is switched off once the
            // inventory is empty.
            if(npc.isGlowing() && player.equals(this.player)
                    && !Corpses.getInstance().getGlowingColor().equals("none") && inventory.isEmpty())
                npc.setGlowing(false).update();
        }
    }

    public void updateText(){
        if(!Corpses.getInstance().isShowTextAbove()) return;
        for(Player player : location.getWorld().getPlayers()){
            NPC.Personal npc = NPCLib.getInstance().getPersonalNPC(player, Corpses.getInstance(), uuid.toString());
            if(npc == null || !npc.isCreated()) continue;
            npc.setText(getText()).update();
        }
    }

    private List<String> getText(){
        List<String> textAbove = new ArrayList<>();
        // Each configured line gets {player} replaced by the name and {timer} by TimerUtils'
        // rendering of secondsLeft.
        Corpses.getInstance().getTextAbove().forEach(x -> textAbove.add(x.replaceAll("\\{player}", ""+this.player.getName()).replaceAll("\\{timer}", TimerUtils.getCounter(secondsLeft))));
        return textAbove;
    }

    public void interact(Player player, NPC.Interact.ClickType clickType) {
        if(clickType.equals(NPC.Interact.ClickType.RIGHT_CLICK)){
            if(inventory.isEmpty()) return;
            // Owner is compared by name, not by UUID.
            if(Corpses.getInstance().isOnlyAccessibleBySame() && !this.player.getName().equals(player.getName())) return;
            // A clicker whose inventory is empty receives everything at once through givePlayer
            // instead of a window.
            if(Corpses.getInstance().isAutoPickUpWhenEmpty() && player.getInventory().isEmpty()){
                inventory.givePlayer(player);
                return;
            }
            player.openInventory(inventory.getInventory());
        }
    }

    public UUID getUUID() {
        return uuid;
    }

    public CorpseInventory getInventory() {
        return inventory;
    }

    public Player getPlayer() {
        return player;
    }

    public Integer getSecondsLeft() {
        return secondsLeft;
    }

    public void setSecondsLeft(Integer secondsLeft) {
        // Values below 1 become 1, so the next update brings the count to 0 and removes the
        // corpse.
        if(secondsLeft < 1) secondsLeft = 1;
        this.secondsLeft = secondsLeft;
    }
}
