package org.bukkit.enchantments;

/**
 * Stand-in for Bukkit's enchantments: the one the plug-in looks for.
 */
public class Enchantment {

    public static final Enchantment VANISHING_CURSE = new Enchantment();
}
