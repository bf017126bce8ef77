package org.bukkit.inventory.meta;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;

/**
 * Stand-in for an item's meta: its enchantments and lore.
 */
public class ItemMeta {

    private final Set<Enchantment> enchants = new HashSet<>();
    private List<String> lore;

    /**
     * Level and restriction flag are ignored; Bukkit stores the level.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction){
        return enchants.add(enchantment);
    }

    public void setLore(List<String> lore){
        this.lore = lore;
    }

    public boolean hasEnchant(Enchantment enchantment){
        return enchants.contains(enchantment);
    }

    public boolean hasLore(){
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore(){
        return lore;
    }
}
