/*
 * Checks that settings from the file replace the defaults: a config naming only Frost Walker, with
 * messages off, is loaded into the singleton, then the file is removed.
 */
package com.example.betterenchantingtable;

import static example.ExampleHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import example.ExampleHost;
import net.minecraft.server.level.ServerPlayer;

/** Runs in a fork of its own: surefire's working folder is target/, where the config is written. */
class BetterEnchantingTableConfigTest {
    private final ExampleHost host = new ExampleHost();

    @BeforeAll
    static void start() throws Exception {
        Path file = Path.of("config", "betterenchantingtable.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"exclusive\": [\"minecraft:frost_walker\"], \"enableMessages\": false}");
        // Loads now, while the file exists; the singleton keeps these values after the delete
        // below.
        BetterEnchantingTableConfig.getInstance();
        // Read once: later forks get the defaults.
        Files.delete(file);
        new BetterEnchantingTable();
    }

    @Test
    void onlyConfiguredBooksLiftTheTable() {
        // Mending is a default exclusive id but not in this config, and the test expects its book
        // to leave BASE_LEVELS unchanged.
        host.placeBooks(TABLE, "minecraft:mending");
        assertArrayEquals(BASE_LEVELS, host.rowLevels(TABLE));
        // placeBooks sets a new shelf at the first ring position, replacing the one holding
        // Mending.
        host.placeBooks(TABLE, "minecraft:frost_walker");
        assertArrayEquals(new int[] {15, 15, 30}, host.rowLevels(TABLE));
    }

    @Test
    void disabledMessagesStillEnchant() {
        host.placeBooks(TABLE, "minecraft:frost_walker ".repeat(30).split(" "));
        ServerPlayer player = host.playerAt(TABLE, host.rowLevels(TABLE));
        assertEquals(2, BetterEnchantingTableTest.enchantUntilFrostWalker(host, player).getEnchantments().getLevel(host.holder("frost_walker")));
        assertTrue(player.getSentMessages().isEmpty());
    }
}
