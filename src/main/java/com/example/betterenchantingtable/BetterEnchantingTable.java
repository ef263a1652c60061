package com.example.betterenchantingtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The mod's entry class, constructed by the loader: registers the handlers on
 * the game bus.
 */
@Mod("betterenchantingtable")
public class BetterEnchantingTable {
    public static final Logger LOGGER = LoggerFactory.getLogger("betterenchantingtable");

    public BetterEnchantingTable() {
        NeoForge.EVENT_BUS.register(BookshelfLinkHandler.class);
        NeoForge.EVENT_BUS.register(new TreasureEnchantmentHandler());
    }
}
