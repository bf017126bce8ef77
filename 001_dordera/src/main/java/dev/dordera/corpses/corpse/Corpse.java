package dev.dordera.corpses.corpse;

import dev.dordera.corpses.Corpses;
import dev.dordera.corpses.utils.TimerUtils;
import dev.dordera.playernpc.api.NPC;
import dev.dordera.playernpc.api.NPCLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
    private Integer secondsLeft;
    private boolean removed;
    private NPC.Skin skin;
    private ChatColor glowingColor;

    protected Corpse(UUID uuid, Player player) {
        this.player = player;
        this.location = player.getLocation();
        this.uuid = uuid;
        this.inventory = new CorpseInventory(player);
        this.removed = false;
        this.glowingColor = null;
        this.skin = NPC.Skin.Minecraft.getSteveSkin();
    }

    public void spawn() {
        // The countdown starts at the configured seconds; update() takes one off per call.
        this.secondsLeft = Corpses.getInstance().getSecondsToDisappear();
        // Any value other than "none" must be a ChatColor name once upper-cased, or valueOf throws
        // IllegalArgumentException.
        if(!Corpses.getInstance().getGlowingColor().equals("none")) this.glowingColor = ChatColor.valueOf(Corpses.getInstance().getGlowingColor().toUpperCase());
        Bukkit.getOnlinePlayers().forEach(x -> createPlayer(x));
        updateText();
    }

    public void createPlayer(Player player){
        // Each online player gets a personal NPC under the corpse UUID; remove, updateInventory
        // and updateText find it again by that id. It sits 0.2 blocks below the death location.
        NPC.Personal npc = NPCLib.getInstance().generatePersonalNPC(player, Corpses.getInstance(), uuid.toString(), location.clone().add(0,-0.2,0));
        npc.setSkin(this.skin);
        npc.setPose(NPC.Pose.SWIMMING);
        npc.setCollidable(Corpses.getInstance().isCollideable());
        // Only the dead player sees the corpse glow.
        if(this.glowingColor != null && player.equals(this.player)){
            npc.setGlowingColor(this.glowingColor);
            npc.setGlowing(true);
        }
        if(Corpses.getInstance().isShowTextAbove()) npc.setText(getText());
        npc.setLineSpacing(Corpses.getInstance().getLineSpacing());
        npc.setTextOpacity(Corpses.getInstance().getTextOpacity());
        inventory.equip(npc);
        npc.create();
        npc.show();
        // The Steve skin set above stays unless a skin is returned for the dead player, which then
        // triggers a forced refresh.
        npc.setSkin(this.player, skin -> { if(skin != null) npc.forceUpdate(); });
    }

    public void remove() {
        // Repeat calls do nothing, so items and XP are never dropped twice, even when both checks
        // in update() fire on the same tick.
        if(removed) return;
        // Viewers are closed before the contents are dropped below.
        inventory.getInventory().getViewers().forEach(x -> x.closeInventory());
        if(Corpses.getInstance().isDropExpOnDisappear() && inventory.getXp() > 0){
            ExperienceOrb experienceOrb = (ExperienceOrb) location.getWorld().spawn(location, ExperienceOrb.class);
            experienceOrb.setExperience(inventory.getXp());
        }
        for(Player player : Bukkit.getOnlinePlayers()){
            NPC.Personal npc = NPCLib.getInstance().getPersonalNPC(player, Corpses.getInstance(), uuid.toString());
            if(npc == null) continue;
            if(npc.isCreated() && npc.isShownOnClient()) {
                player.spawnParticle(Particle.CLOUD, npc.getLocation(), 5, 0.2, 0.5, 0.2, 0.1);
            }
            NPCLib.getInstance().removePersonalNPC(npc);
        }
        // Null slots are skipped; items fall at the corpse location after all NPCs are gone.
        if(Corpses.getInstance().isDropItemsOnDisappear()) Arrays.stream(inventory.getInventory().getContents()).filter(x -> x != null).forEach(x -> location.getWorld().dropItemNaturally(location, x));
        Corpses.getInstance().getCorpseManager().getCorpses().remove(uuid);
        removed = true;
    }

    public void update(){
        secondsLeft--;
        updateInventory();
        // An empty corpse drops to the shorter empty timeout, but the count is never raised: one
        // already below it keeps its own value.
        if(secondsLeft > Corpses.getInstance().getSecondsToDisappearEmpty() && inventory.isEmpty()){
            this.secondsLeft = Corpses.getInstance().getSecondsToDisappearEmpty();
        }
        updateText();
        if(secondsLeft <= 0) remove();
        if(Corpses.getInstance().isDisappearOnLava() && location.getBlock().getType().equals(Material.LAVA)) remove();
    }

    public void updateInventory(){
        for(Player player : location.getWorld().getPlayers()){
            NPC.Personal npc = NPCLib.getInstance().getPersonalNPC(player, Corpses.getInstance(), uuid.toString());
            if(npc == null) continue;
            // Only NPCs that are created and shown get equipment and glow changes.
            if(!npc.isCreated() || !npc.isShownOnClient()) continue;
            inventory.checkEquip(npc);
            // The owner's glow goes off once the corpse has been emptied.
            if(npc.isGlowing() && player.equals(this.player) && !Corpses.getInstance().getGlowingColor().equals("none") && inventory.isEmpty()) {
                npc.setGlowing(false);
                npc.update();
            }
        }
    }

    public void updateText(){
        if(!Corpses.getInstance().isShowTextAbove()) return;
        // Only players in the corpse's world get the new text.
        for(Player player : location.getWorld().getPlayers()) {
            NPC.Personal npc = NPCLib.getInstance().getPersonalNPC(player, Corpses.getInstance(), uuid.toString());
            if (npc == null) continue;
            if (!npc.isCreated()) continue;
            npc.setText(getText());
            npc.updateText();
        }
    }

    private List<String> getText(){
        List<String> textAbove = new ArrayList<>();
        Corpses.getInstance().getTextAbove().forEach(x -> textAbove.add(x
                .replaceAll("\\{player}", "" + player.getName())
                .replaceAll("\\{timer}", TimerUtils.getCounter(secondsLeft))));
        return textAbove;
    }

    public void interact(Player player, NPC.Interact.ClickType clickType) {
        if(clickType.equals(NPC.Interact.ClickType.RIGHT_CLICK)){
            if(inventory.isEmpty()) return;
            if(Corpses.getInstance().isOnlyAccessibleBySame() && this.player != player) return;
            // Auto pick-up needs the clicker's whole inventory to be empty, because givePlayer
            // clears it before copying.
            if(Corpses.getInstance().isAutoPickUpWhenEmpty() && player.getInventory().isEmpty()) {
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
        // Values below 1 become 1, so the corpse lasts at least one more update.
        if(secondsLeft < 1) secondsLeft = 1;
        this.secondsLeft = secondsLeft;
    }

}
