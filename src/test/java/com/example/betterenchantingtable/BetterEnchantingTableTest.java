/*
 * Drives the mod's handlers through ExampleHost with the default config: row levels raised by
 * shelf books, the per-table bonus map, and the enchant event that can put Frost Walker in place
 * of Depth Strider.
 */
package com.example.betterenchantingtable;

import static example.ExampleHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import example.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;

class BetterEnchantingTableTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh level, while the bus
     * registration and the static bonus map carry over.
     */
    private final ExampleHost host = new ExampleHost();

    @BeforeAll
    static void start() {
        new BetterEnchantingTable();
    }

    @Test
    void exclusiveBookLiftsRowsBelow15() {
        host.placeBooks(TABLE, "minecraft:frost_walker");
        assertArrayEquals(new int[] {15, 15, 30}, host.rowLevels(TABLE));
        // This table stands fifty blocks off, so the Frost Walker shelf at TABLE is outside its
        // ring.
        BlockPos table = new BlockPos(50, 64, 0);
        host.placeBooks(table, "minecraft:depth_strider");
        assertArrayEquals(BASE_LEVELS, host.rowLevels(table));
    }

    @Test
    void ringBooksAddBonusesAndOffRingShelvesDoNot() {
        // All three go on one shelf: Frost Walker twice gives 1.0 + 0.1 + 0.1 = 1.2, and Mending
        // once gives 1.1.
        host.placeBooks(TABLE, "minecraft:frost_walker", "minecraft:mending", "minecraft:frost_walker");
        host.rowLevels(TABLE);
        Map<ResourceKey<Enchantment>, Double> bonuses = BookshelfLinkHandler.getBonusesForTable(TABLE);
        assertEquals(2, bonuses.size());
        assertEquals(1.2, bonuses.get(key("frost_walker")), 1e-9);
        assertEquals(1.1, bonuses.get(key("mending")), 1e-9);

        BlockPos table = new BlockPos(0, 64, 50);
        ChiseledBookShelfBlockEntity shelf = new ChiseledBookShelfBlockEntity();
        shelf.setItem(0, host.enchanted(STICK, "minecraft:mending", 1));
        // (1,0,0) is inside the ring two blocks out, so this shelf is skipped and the table's map
        // is empty, not absent.
        host.level.setBlockEntity(table.offset(new BlockPos(1, 0, 0)), shelf);
        host.rowLevels(table);
        assertTrue(BookshelfLinkHandler.getBonusesForTable(table).isEmpty());
    }

    @Test
    void treasureRollReplacesExcludedEnchantmentOnItemsThatTakeIt() {
        host.placeBooks(TABLE, "minecraft:frost_walker ".repeat(30).split(" "));
        ServerPlayer player = host.playerAt(TABLE, host.rowLevels(TABLE));
        ItemStack boots = enchantUntilFrostWalker(host, player);
        assertEquals(2, boots.getEnchantments().getLevel(host.holder("frost_walker")));
        assertEquals(0, boots.getEnchantments().getLevel(host.holder("depth_strider")));
        assertEquals(List.of("§a✦ Frost Walker II appeared! (Replaced incompatible enchantments)"),
                player.getSentMessages().stream().map(Component::getString).toList());

        // Frost Walker does not list STICK among its items, and each of 200 enchants must keep
        // Depth Strider as the only enchantment.
        for (int i = 0; i < 200; i++) {
            assertEquals(1, host.enchantAt(player, STICK, "depth_strider", 3).getEnchantments().keySet().size());
        }
    }

    /** With 30 Frost Walker books a try hits at 25%: 200 misses in a row are practically impossible. */
    static ItemStack enchantUntilFrostWalker(ExampleHost host, ServerPlayer player) {
        ItemStack boots = host.enchantAt(player, BOOTS, "depth_strider", 3);
        // Gives up after 201 tries, returning the last boots.
        for (int i = 0; i < 200 && boots.getEnchantments().getLevel(host.holder("frost_walker")) == 0; i++) {
            boots = host.enchantAt(player, BOOTS, "depth_strider", 3);
        }
        return boots;
    }
}
