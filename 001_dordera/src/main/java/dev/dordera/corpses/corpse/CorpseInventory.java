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

    // Equipment slots and their index in the corpse inventory
    private static List<Pair<NPC.Slot, Integer>> slots = new ArrayList<>();

    static {
        slots.add(new Pair<>(NPC.Slot.OFFHAND, 36));
        slots.add(new Pair<>(NPC.Slot.HELMET, 37));
        slots.add(new Pair<>(NPC.Slot.CHESTPLATE, 38));
        slots.add(new Pair<>(NPC.Slot.LEGGINGS, 39));
        slots.add(new Pair<>(NPC.Slot.BOOTS, 40));
    }

    private Integer xp;
    private HashMap<Integer, ItemStack> items = new HashMap<>();
    private Inventory inventory;
    private int heldItem;

    public CorpseInventory(Player player){
        // Slots 0–35 are the main inventory. Items with Curse of Vanishing are left out, as are
        // items with a lore line containing "soulbound" in any case.
        for(int i = 0; i < 36; i++){
            ItemStack is = player.getInventory().getItem(i);
            if (is == null) continue;
            if (is.hasItemMeta() && is.getItemMeta().hasEnchant(Enchantment.VANISHING_CURSE)) continue;
            if (is.hasItemMeta() && is.getItemMeta().hasLore() && is.getItemMeta().getLore().stream().filter(x -> x.toLowerCase().contains("soulbound")).findAny().orElse(null) != null) continue;
            items.put(i, is);
        }
        // Offhand and armour (36–40) are copied without those filters.
        items.put(36, player.getInventory().getItemInOffHand());
        items.put(37, player.getInventory().getHelmet());
        items.put(38, player.getInventory().getChestplate());
        items.put(39, player.getInventory().getLeggings());
        items.put(40, player.getInventory().getBoots());
        this.heldItem = player.getInventory().getHeldItemSlot();
        // 7 XP per level, capped at 100; level 10 gives 70, level 20 gives 140, which is cut to
        // 100.
        this.xp = player.getLevel()*7; if(xp > 100) xp = 100;
        // With keepInventory the player keeps everything, so the corpse holds neither items nor
        // XP.
        if(player.getWorld().getGameRuleValue(GameRule.KEEP_INVENTORY)) {
            clearInventory();
            clearXP();
        }
        if(!Corpses.getInstance().isSaveInventory()) clearInventory();
        if(!Corpses.getInstance().isSaveExp()) clearXP();
        // 45 slots (5 rows) cover indices 0–40; map keys are used as inventory slots directly.
        inventory = Bukkit.createInventory(null, 45, Corpses.getInstance().getInventoryTitle().replaceAll("\\{player}", player.getName()));
        items.forEach((x,y) -> inventory.setItem(x, y));
    }

    public void clearInventory(){
        // Every key 0–40 is set to AIR, not removed, so equip() still assigns each slot; the held
        // slot resets to 0.
        for(int i = 0; i <= 40; i++) this.items.put(i, new ItemStack(Material.AIR));
        this.heldItem = 0;
    }

    public void clearXP(){
        this.xp = 0;
    }

    public void equip(NPC npc){
        // heldItem is a hotbar index, so the main hand reads the same map key.
        if(items.get(heldItem) != null) npc.setItem(NPC.Slot.MAINHAND, items.get(heldItem));
        slots.stream().filter(x -> items.get(x.getSecond()) != null).forEach(x -> npc.setItem(x.getFirst(), items.get(x.getSecond())));
    }

    public void checkEquip(NPC.Personal npc){
        // A copy keeps the shared static list unchanged while this corpse's main-hand slot is
        // added.
        List<Pair<NPC.Slot, Integer>> s = new ArrayList<>(slots);
        s.add(new Pair<>(NPC.Slot.MAINHAND, heldItem));
        boolean b = false;
        for(Pair<NPC.Slot, Integer> slot : s){
            if(npc.getEquipment(slot.getFirst()) == null || npc.getEquipment(slot.getFirst()).equals(Material.AIR)) continue;
            // An NPC slot is cleared only once its inventory slot is empty or air; update() is
            // sent only if something changed.
            if (inventory.getItem(slot.getSecond()) != null && !inventory.getItem(slot.getSecond()).getType().equals(Material.AIR)) continue;
            npc.setItem(slot.getFirst(), new ItemStack(Material.AIR));
            b = true;
        }
        if(b) npc.update();
    }

    public void givePlayer(Player player){
        player.getInventory().clear();
        for(int i = 0; i < 36; i++) player.getInventory().setItem(i, inventory.getItem(i));
        player.getInventory().setItemInOffHand(inventory.getItem(36));
        player.getInventory().setHelmet(inventory.getItem(37));
        player.getInventory().setChestplate(inventory.getItem(38));
        player.getInventory().setLeggings(inventory.getItem(39));
        player.getInventory().setBoots(inventory.getItem(40));
        player.getInventory().setHeldItemSlot(heldItem);
        player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_DIAMOND, 1, 1);
        // Emptying the corpse makes isEmpty() true, so its next update switches to the empty
        // timeout.
        inventory.clear();
    }

    public boolean isEmpty(){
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
