/*
 * Copies a dying player's inventory into a 45-slot chest and shows it as NPC equipment. Indexes
 * 0–35 hold the main inventory, 36 the offhand and 37–40 helmet to boots; the static slots list
 * maps NPC slots onto these indexes, and heldItem adds the main hand. The constructor snapshots
 * items and XP, applies keepInventory and the configuration, then fills the chest. From then on
 * checkEquip, isEmpty and givePlayer read the live chest, while equip reads the snapshot.
 */
package dev.dordera.corpses.corpse;

import com.mojang.datafixers.util.Pair;

import dev.dordera.corpses.Corpses;
import dev.dordera.playernpc.api.NPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CorpseInventory {

    /*Slot - Corpse Slot*/
    private static List<Pair<NPC.Slot, Integer>> slots = new ArrayList<>();


    static {
        slots.add(new Pair<>(NPC.Slot.OFFHAND, 36));
        slots.add(new Pair<>(NPC.Slot.HEAD, 37));
        slots.add(new Pair<>(NPC.Slot.CHEST, 38));
        slots.add(new Pair<>(NPC.Slot.LEGS, 39));
        slots.add(new Pair<>(NPC.Slot.FEET, 40));
    }


    private Integer xp;
    /**
     * Snapshot keyed by slot index; a null value means an empty slot.
     */
    private HashMap<Integer, ItemStack> items;
    private Inventory inventory;
    private int heldItem;

    public CorpseInventory(Player player){
        items = new HashMap<>();
        for(int i = 0; i < 36; i++){
            ItemStack is = player.getInventory().getItem(i);
            items.put(i, is);

            if(is != null){
                // Items with Curse of Vanishing are not kept.
                if(is.hasItemMeta() && is.getItemMeta().hasEnchant(Enchantment.VANISHING_CURSE))
                    items.put(i, null);

                // An item with any lore line containing "soulbound", in any case, is left out of
                // the corpse.
                if(is.hasItemMeta() && is.getItemMeta().hasLore())
                    if(is.getItemMeta().getLore().stream()
                        .filter(x -> x.toLowerCase().contains("soulbound")).findAny().orElse(null) != null)
                        items.put(i, null);
            }
        }
        items.put(36, player.getInventory().getItemInOffHand());
        items.put(37, player.getInventory().getHelmet());
        items.put(38, player.getInventory().getChestplate());
        items.put(39, player.getInventory().getLeggings());
        items.put(40, player.getInventory().getBoots());
        // Offhand and armour (36–40) are copied without those filters.
        // Hotbar index that selects which stored item the NPC holds in its main hand.
        heldItem = player.getInventory().getHeldItemSlot();

        // Seven points per level, capped: level 10 gives 70, level 15 gives 105 and so becomes
        // 100.
        xp = player.getLevel() * 7;
        if(xp > 100) xp = 100;
        // With keepInventory the player keeps everything, so the corpse holds neither items nor
        // XP.
        if(player.getWorld().getGameRuleValue(GameRule.KEEP_INVENTORY)){
            clearInventory();
            clearXP();
        }

        if(!Corpses.getInstance().isSaveInventory()) clearInventory();
        if(!Corpses.getInstance().isSaveExp()) clearXP();

        // 45 slots are five rows; indexes 0–40 are used and 41–44 stay empty.
        inventory = Bukkit.createInventory(null, 45,
                Corpses.getInstance().getInventoryTitle().replaceAll("\\{player}", player.getName()));
        items.forEach((x, y) -> inventory.setItem(x, y));
    }

    public void clearInventory(){
        // Fills with AIR rather than null, so equip still sets every NPC slot, to AIR.
        for(int i = 0; i <= 40; i++) items.put(i, new ItemStack(Material.AIR));
        heldItem = 0;
    }

    public void clearXP(){
        xp = 0;
    }

    /**
     * Null entries are skipped, leaving that NPC slot as it was.
     */
    public void equip(NPC npc){
        if(items.get(heldItem) != null)
            npc.setItem(NPC.Slot.MAINHAND, items.get(heldItem));
        slots.stream().filter(x -> items.get(x.getSecond()) != null)
                .forEach(x -> npc.setItem(x.getFirst(), items.get(x.getSecond())));
    }

    /**
     * Only clears NPC slots whose chest slot has been emptied, never adds items, and sends one
     * update only when something changed; for example, taking the helmet out of slot 37 sets HEAD
     * to AIR.
     */
    public void checkEquip(NPC.Personal npc){
        List<Pair<NPC.Slot, Integer>> s = new ArrayList<>(slots);
        s.add(new Pair<>(NPC.Slot.MAINHAND, heldItem));
        boolean b = false;
        for(Pair<NPC.Slot, Integer> pair : s){
            NPC.Slot slot = pair.getFirst();
            Integer slotID = pair.getSecond();
            if(npc.getEquipment(slot) != null && !npc.getEquipment(slot).getType().equals(Material.AIR)
                && (inventory.getItem(slotID) == null || inventory.getItem(slotID).getType().equals(Material.AIR))){
                npc.setItem(slot, new ItemStack(Material.AIR));
                b = true;
            }
        }
        if(b) npc.update();
    }

    public void givePlayer(Player player){
        // The player's own items are cleared first, so the corpse's contents replace them rather
        // than merge.
        player.getInventory().clear();
        for(int i = 0; i < 36; i++) player.getInventory().setItem(i, inventory.getItem(i));

        player.getInventory().setItemInOffHand(inventory.getItem(36));
        player.getInventory().setHelmet(inventory.getItem(37));
        player.getInventory().setChestplate(inventory.getItem(38));
        player.getInventory().setLeggings(inventory.getItem(39));
        player.getInventory().setBoots(inventory.getItem(40));
        player.getInventory().setHeldItemSlot(heldItem);

        player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_DIAMOND, 1f, 1f);
        // Emptying the chest makes isEmpty true, which ends interaction and shortens the countdown
        // in Corpse.update.
        inventory.clear();
    }

    public boolean isEmpty() {
        return this.inventory.isEmpty();
    }

    public int getHeldItem() {
        return heldItem;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Integer getXp() {
        return xp;
    }
}
