// Stand-in for Minecraft's ItemEnchantments: an item's enchantments and their levels.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

public class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = Collections.unmodifiableMap(levels);
    }

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    /** A copy to change; level 0 or below removes an entry. */
    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments enchantments) {
            levels = new LinkedHashMap<>(enchantments.levels);
        }

        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                levels.remove(enchantment);
            } else {
                // Stores any positive level as given; Minecraft's Mutable caps levels at 255.
                levels.put(enchantment, level);
            }
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(new LinkedHashMap<>(levels));
        }
    }
}
