// Stand-in for Minecraft's Enchantment: its top level, the items it fits and those it excludes.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(int maxLevel, Set<Item> supportedItems, Set<ResourceKey<Enchantment>> exclusiveSet) {
    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean canEnchant(ItemStack stack) {
        return supportedItems.contains(stack.getItem());
    }

    /** Never compatible with itself, nor where either side's exclusive set names the other. */
    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        return !first.equals(second)
                && !first.value().exclusiveSet.contains(second.unwrapKey().orElse(null))
                && !second.value().exclusiveSet.contains(first.unwrapKey().orElse(null));
    }
}
