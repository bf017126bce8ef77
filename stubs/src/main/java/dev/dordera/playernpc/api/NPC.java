/*
 * Holds an NPC's look as plain fields. Where the PlayerNPC library sends packets to a player's
 * client, a Personal here only appends its toString text to a list at each create, show and
 * update, and only while isShownOnClient holds. Tests read the last entry as what the client saw.
 */
package dev.dordera.playernpc.api;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for PlayerNPC's NPC: how it looks, which a client sees only as it was at the last
 * create, show or update.
 */
public abstract class NPC {

    private final Plugin plugin;
    private final ID id;
    private final Location location;
    private final Map<Slot, ItemStack> equipment;
    private Skin.SignedTexture skin;
    private Pose pose;
    private boolean collidable;
    private boolean glowing;
    private ChatColor glowingColor;
    private List<String> text;
    private double textLineSpacing;
    private Hologram.Opacity textOpacity;

    protected NPC(Plugin plugin, String id, Location location){
        this.plugin = plugin;
        this.id = new ID(id);
        this.location = location;
        this.equipment = new EnumMap<>(Slot.class);
        this.pose = Pose.STANDING;
        this.glowingColor = ChatColor.WHITE;
        this.text = List.of();
    }

    public abstract void update();

    public NPC setSkin(Skin.SignedTexture skin){
        this.skin = skin;
        return this;
    }

    public NPC setPose(Pose pose){
        this.pose = pose;
        return this;
    }

    public NPC setCollidable(boolean collidable){
        this.collidable = collidable;
        return this;
    }

    public NPC setGlowing(boolean glowing){
        this.glowing = glowing;
        return this;
    }

    public NPC setGlowingColor(ChatColor glowingColor){
        this.glowingColor = glowingColor;
        return this;
    }

    public NPC setText(List<String> text){
        this.text = text;
        return this;
    }

    public NPC setTextLineSpacing(double textLineSpacing){
        this.textLineSpacing = textLineSpacing;
        return this;
    }

    public NPC setTextOpacity(Hologram.Opacity textOpacity){
        this.textOpacity = textOpacity;
        return this;
    }

    public NPC setItem(Slot slot, ItemStack item){
        equipment.put(slot, item);
        return this;
    }

    /**
     * How a client sees the NPC; air is no item.
     */
    @Override
    public String toString(){
        Map<Slot, ItemStack> items = new EnumMap<>(Slot.class);
        equipment.forEach((slot, item) -> { if(item != null && item.getType() != Material.AIR) items.put(slot, item); });
        return pose + " at " + location + (skin == null ? "" : " with " + skin.getValue()) + (glowing ? ", glowing " + glowingColor : "")
                + (collidable ? ", collidable" : "") + ", items " + items + ", text " + text + " (spacing " + textLineSpacing + ", opacity " + textOpacity + ")";
    }

    public ItemStack getEquipment(Slot slot){
        return equipment.get(slot);
    }

    public boolean isGlowing(){
        return glowing;
    }

    public Location getLocation(){
        return location;
    }

    public Plugin getPlugin(){
        return plugin;
    }

    public ID getID(){
        return id;
    }

    /**
     * An NPC that one player sees.
     */
    public static class Personal extends NPC {

        private final Player player;
        private final List<String> sent;
        private boolean created;
        private boolean shown;

        public Personal(Player player, Plugin plugin, String id, Location location){
            super(plugin, id, location);
            this.player = player;
            this.sent = new ArrayList<>();
        }

        public void create(){
            this.created = true;
            send();
        }

        public void show(){
            this.shown = true;
            send();
        }

        @Override
        public void update(){
            send();
        }

        private void send(){
            if(isShownOnClient()) sent.add(toString());
        }

        /**
         * The client sees the NPC once it is created and shown, while the player is in its world.
         */
        public boolean isShownOnClient(){
            return created && shown && player.getWorld() == getLocation().getWorld();
        }

        public boolean isCreated(){
            return created;
        }

        public Player getPlayer(){
            return player;
        }

        /**
         * What the client was sent: how the NPC looked at each create, show and update it saw.
         */
        public List<String> getSent(){
            return sent;
        }
    }

    public static class ID {

        private final String simpleID;

        public ID(String simpleID){
            this.simpleID = simpleID;
        }

        public String getSimpleID(){
            return simpleID;
        }
    }

    public enum Slot {
        MAINHAND, OFFHAND, HEAD, CHEST, LEGS, FEET
    }

    public enum Pose {
        STANDING, SWIMMING
    }

    public static class Skin {

        public static class SignedTexture {

            private final String value;

            public SignedTexture(String value){
                this.value = value;
            }

            public String getValue(){
                return value;
            }
        }

        public static class Minecraft {

            /**
             * The skin in the player's game profile.
             */
            public static Optional<SignedTexture> grabSkinGameProfile(Player player){
                return Optional.ofNullable(player.getTexture()).map(SignedTexture::new);
            }
        }
    }

    public static class Hologram {

        public enum Opacity {
            LOWEST, LOW, MEDIUM, HARD, HARDER, FULL;

            /**
             * An unknown name is refused, as valueOf refuses it.
             */
            public static Opacity getOpacity(String name){
                return valueOf(name.toUpperCase());
            }
        }
    }

    public static class Interact {

        public enum ClickType {
            RIGHT_CLICK, LEFT_CLICK
        }
    }

    public static class Events {

        /**
         * Fired by the host's part when a player clicks an NPC.
         */
        public static class Interact extends Event {

            private final Player player;
            private final NPC npc;
            private final NPC.Interact.ClickType clickType;

            public Interact(Player player, NPC npc, NPC.Interact.ClickType clickType){
                this.player = player;
                this.npc = npc;
                this.clickType = clickType;
            }

            public Player getPlayer(){
                return player;
            }

            public NPC getNPC(){
                return npc;
            }

            public NPC.Interact.ClickType getClickType(){
                return clickType;
            }
        }
    }
}
