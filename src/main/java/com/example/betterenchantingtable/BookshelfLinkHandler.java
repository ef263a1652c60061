package com.example.betterenchantingtable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;

/**
 * Links the chiseled bookshelves at an enchanting table's bookshelf positions
 * to the table: each enchanted book they hold adds 0.1 to the bonus of each
 * enchantment stored on it, from a base of 1.0.
 */
public class BookshelfLinkHandler {
    /**
     * Each table's bonuses, kept until its next level event.
     */
    private static final Map<BlockPos, Map<ResourceKey<Enchantment>, Double>> BONUSES = new ConcurrentHashMap<>();

    public static Map<ResourceKey<Enchantment>, Double> getBonusesForTable(BlockPos tablePos) {
        return BONUSES.get(tablePos);
    }

    // Above the default priority, so the bonuses are collected before TreasureEnchantmentHandler
    // reads them for the same event.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onEnchantmentLevelSet(EnchantmentLevelSetEvent event) {
        Map<ResourceKey<Enchantment>, Double> bonuses = new HashMap<>();
        for (BlockPos offset : EnchantingTableBlock.BOOKSHELF_OFFSETS) {
            if (event.getLevel().getBlockEntity(event.getPos().offset(offset))
                    instanceof ChiseledBookShelfBlockEntity shelf) {
                for (int slot = 0; slot < shelf.getContainerSize(); slot++) {
                    for (Holder<Enchantment> stored
                            : EnchantmentHelper.getEnchantmentsForCrafting(shelf.getItem(slot)).keySet()) {
                        stored.unwrapKey().ifPresent(key -> bonuses.put(key, bonuses.getOrDefault(key, 1.0) + 0.1));
                    }
                }
            }
        }
        BONUSES.put(event.getPos(), bonuses);
    }
}
