/*
 * Holds the settings as a lazily built singleton: the first getInstance call reads the JSON file
 * with Gson and later calls return that same object, so changes to the file after that go unseen.
 * Gson fills fields by name, so a key absent from the file keeps its initializer default.
 */
package com.example.betterenchantingtable;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.Gson;

import net.minecraft.resources.Identifier;

/**
 * The mod's settings, read once from config/betterenchantingtable.json under
 * the game's folder. Where the file is absent or can't be read, the defaults
 * stand.
 */
public class BetterEnchantingTableConfig {
    private static final Path FILE = Path.of("config", "betterenchantingtable.json");
    private static BetterEnchantingTableConfig instance;

    /**
     * Kept as the strings read from the JSON and parsed again on each getExclusive call; an id
     * with no colon gets the minecraft namespace.
     */
    private List<String> exclusive = List.of("minecraft:mending", "minecraft:frost_walker", "minecraft:soul_speed",
            "minecraft:swift_sneak", "minecraft:binding_curse", "minecraft:vanishing_curse");
    private boolean enableMessages = true;

    public static synchronized BetterEnchantingTableConfig getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static BetterEnchantingTableConfig load() {
        if (Files.exists(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE)) {
                BetterEnchantingTableConfig config = new Gson().fromJson(reader, BetterEnchantingTableConfig.class);
                // Gson gives null for an empty file, which then falls through to the defaults.
                if (config != null) {
                    return config;
                }
            } catch (Exception e) {
                BetterEnchantingTable.LOGGER.error("Could not read {}, using defaults: {}", FILE, e.getMessage());
            }
        }
        return new BetterEnchantingTableConfig();
    }

    public List<Identifier> getExclusive() {
        return exclusive.stream().map(Identifier::parse).toList();
    }

    public boolean getEnableMessages() {
        return enableMessages;
    }
}
