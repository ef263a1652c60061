/*
 * Grants extra treasure enchantments when an item is enchanted at a table whose linked bookshelves
 * carry bonuses for enchantments in the config's exclusive list. The level-set handler first
 * raises the offered cost to at least 15 for such tables. The enchant handler then finds the item
 * and table position through reflection on the open EnchantmentMenu and reads the table's power
 * level from it. For each linked exclusive enchantment it rolls a success chance and a level,
 * removes clashing enchantments, and adds the new one. Both handlers read bonuses from
 * BookshelfLinkHandler by table position and share one static Random.
 */
package com.example.betterenchantingtable;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;

/**
 * Handles exclusive/treasure enchantments, which may be added to an item
 * based on the bonuses of the bookshelves linked to the enchanting table.
 */
public class TreasureEnchantmentHandler {
    /**
     * Shared by both rolls in onItemEnchanted: the success roll and the level roll in
     * calculateTreasureEnchantmentLevel.
     */
    private static final Random RANDOM = new Random();

    // ==================== EVENT HANDLERS ====================

    @SubscribeEvent
    public void onEnchantmentLevelSet(EnchantmentLevelSetEvent event) {
        try {
            BlockPos tablePos = event.getPos();
            int currentLevel = event.getEnchantLevel();
            // Check for treasure enchantments
            Map<ResourceKey<Enchantment>, Double> bonuses = BookshelfLinkHandler.getBonusesForTable(tablePos);
            // With no linked bookshelves there is nothing to raise, so the level the game chose
            // stays unchanged.
            if (bonuses == null || bonuses.isEmpty()) {
                return;
            }

            BetterEnchantingTableConfig config = BetterEnchantingTableConfig.getInstance();
            boolean hasTreasure = false;

            // A single linked exclusive enchantment is enough, so the loop stops at the first
            // match.
            for (Identifier enchantId : config.getExclusive()) {
                ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, enchantId);
                if (bonuses.containsKey(key)) {
                    hasTreasure = true;
                    break;
                }
            }

            if (hasTreasure) {
                // Acts as a floor only: a rolled level of 8 becomes 15, while 20 is left alone.
                int newLevel = Math.max(currentLevel, 15);
                if (newLevel > currentLevel) {
                    event.setEnchantLevel(newLevel);
                }
            }

        } catch (Exception e) {
            // Errors are logged and swallowed so a failure here never cancels the table's level
            // calculation.
            BetterEnchantingTable.LOGGER.error("TREASURE EVENT: Error: {}", e.getMessage());
        }
    }

    @SubscribeEvent
    public void onItemEnchanted(PlayerEnchantItemEvent event) {
        try {
            // Only server-side players are handled, since the table position and registry are read
            // from the server player.
            if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
                return;
            }

            // Try to get the item stack - using reflection to be safe
            ItemStack enchantedStack = getItemStackFromEvent(event);
            if (enchantedStack == null || enchantedStack.isEmpty()) {
                return;
            }

            // Without an open EnchantmentMenu there is no position, so no bonuses can be looked
            // up.
            BlockPos tablePos = getTablePosFromPlayer(serverPlayer);
            if (tablePos == null) {
                return;
            }

            Map<ResourceKey<Enchantment>, Double> bonuses = BookshelfLinkHandler.getBonusesForTable(tablePos);
            if (bonuses == null || bonuses.isEmpty()) {
                return;
            }

            BetterEnchantingTableConfig config = BetterEnchantingTableConfig.getInstance();

            Registry<Enchantment> enchantmentRegistry = serverPlayer.level().registryAccess()
                    .lookup(Registries.ENCHANTMENT)
                    .orElse(null);

            if (enchantmentRegistry == null) {
                return;
            }

            // Read once per enchant and shared by every roll below, so all treasure rolls for one
            // item use the same power.
            int tablePowerLevel = getEnchantingTablePowerLevel(serverPlayer, tablePos);

            // Roll for each treasure enchantment linked to this table
            for (Identifier enchantId : config.getExclusive()) {
                ResourceKey<Enchantment> enchantKey = ResourceKey.create(Registries.ENCHANTMENT, enchantId);

                // Exclusive enchantments without a bonus entry for this table are never rolled.
                if (!bonuses.containsKey(enchantKey)) {
                    continue;
                }

                double bonus = bonuses.get(enchantKey);

                // The config can name ids that are missing from the world's registry; those are
                // skipped rather than failing.
                Optional<Holder.Reference<Enchantment>> holderOpt = enchantmentRegistry.get(enchantKey);
                if (holderOpt.isEmpty()) {
                    continue;
                }

                Holder<Enchantment> enchantmentHolder = holderOpt.get();
                Enchantment enchantment = enchantmentHolder.value();

                // Check if item can be enchanted with this
                if (!enchantment.canEnchant(enchantedStack)) {
                    continue;
                }

                // Worked example: bonus 2.0 on a regular treasure enchantment at power 15 gives 10
                // × 4.0 × 0.2 = 8%. A bonus of 1.0 or less gives a chance of 0 or below, which the
                // check below can never meet.
                double successChance = calculateSuccessChance(bonus, tablePowerLevel, enchantId);
                // The level is rolled before the success check, so it also draws from RANDOM on a
                // miss.
                int enchantmentLevel = calculateTreasureEnchantmentLevel(enchantment, tablePowerLevel);

                if (RANDOM.nextDouble() * 100 < successChance) {
                    ItemEnchantments currentEnchantments = enchantedStack.getEnchantments();
                    Set<Holder<Enchantment>> conflicting = new HashSet<>();
                    // Check each existing enchantment
                    for (Holder<Enchantment> existing : currentEnchantments.keySet()) {
                        // Enchantment.areCompatible also treats an enchantment as clashing with
                        // itself, so an existing copy is removed and then re-added at the newly
                        // rolled level.
                        if (!Enchantment.areCompatible(enchantmentHolder, existing)) {
                            conflicting.add(existing);
                        }
                    }
                    // Remove conflicting enchantments
                    if (!conflicting.isEmpty()) {
                        // Conflicts are gathered first and removed in a separate update, so the
                        // key set being iterated is not changed mid-loop. Setting level 0 drops
                        // the entry.
                        EnchantmentHelper.updateEnchantments(enchantedStack, mutable -> {
                            for (Holder<Enchantment> toRemove : conflicting) {
                                mutable.set(toRemove, 0);
                            }
                        });
                    }

                    // Add the treasure enchantment
                    EnchantmentHelper.updateEnchantments(enchantedStack, mutable -> {
                        // Added after the removals so the new enchantment is not itself taken out
                        // as a conflict.
                        mutable.set(enchantmentHolder, enchantmentLevel);
                    });

                    String enchName = getEnchantmentName(enchantId);
                    // Level 1 shows no numeral; levels above 5 show as plain digits through
                    // toRoman.
                    String levelStr = enchantmentLevel > 1 ? " " + toRoman(enchantmentLevel) : "";

                    if (BetterEnchantingTableConfig.getInstance().getEnableMessages()) {
                        // The suffix tells the player that existing enchantments were lost to make
                        // room.
                        String suffix = conflicting.isEmpty() ? "" : " (Replaced incompatible enchantments)";
                        Component msg = Component.literal("§a✦ " + enchName + levelStr + " appeared!" + suffix);
                        serverPlayer.sendSystemMessage(msg);
                    }
                } else {
                    BetterEnchantingTable.LOGGER.info("MISS: Failed to add {} ({}% chance at power level {})",
                            enchantId, String.format("%.1f", successChance), tablePowerLevel);
                }
            }

        } catch (Exception e) {
            // The whole roll is wrapped so a reflection or registry error only logs, leaving the
            // normally enchanted item in place.
            BetterEnchantingTable.LOGGER.error("POST-ENCHANT: Error: {}", e.getMessage(), e);
        }
    }

    // ==================== HELPER METHODS ====================

    /**
     * Calculate treasure enchantment success chance in percent, capped at 25.
     */
    private double calculateSuccessChance(double bonus, int tablePowerLevel, Identifier enchantId) {
        // Base chance from bonus
        double baseChance = (bonus - 1.0) * 10.0;

        // Scale by enchantment type
        double typeMultiplier = getEnchantmentTypeMultiplier(enchantId);
        // With bonus 2.0, the base of 10 becomes 9 for mending, 30 for curses and 40 for other
        // treasure enchantments.
        baseChance = baseChance * typeMultiplier;

        // Scale by table power level
        double scalingFactor = calculateScalingFactor(tablePowerLevel);
        // At power 30 a regular treasure enchantment with bonus 2.0 reaches 40 × 0.9 = 36, which
        // the cap below cuts to 25.
        double finalChance =  baseChance * scalingFactor;

        // Cap at 25%
        return Math.min(finalChance, 25.0);
    }

    /**
     * Chance multiplier by enchantment type: mending is rarest, curses are
     * slightly rarer than other treasure enchantments.
     */
    private double getEnchantmentTypeMultiplier(Identifier enchantId) {
        // Only the path is compared, so the same path under any namespace gets the same
        // multiplier.
        String enchName = enchantId.getPath();

        // The exact match is checked before the substring test below.
        if (enchName.equals("mending")) {
            return 0.9;
        }

        // Any path containing "curse" gets 3.0, not just exact names.
        if (enchName.contains("curse")) {
            return 3.0;
        }

        // Regular treasure
        return 4.0;
    }

    /**
     * Scaling factor for the success chance by table power level.
     */
    private double calculateScalingFactor(int tablePowerLevel) {
        // Bands are checked from the top down, so each level falls into the first threshold it
        // meets; for example 27 lands in the 25 band and gets 0.5.
        if (tablePowerLevel >= 30) {
            return 0.9;
        } else if (tablePowerLevel >= 25) {
            return 0.5;
        } else if (tablePowerLevel >= 20) {
            return 0.3;
        } else if (tablePowerLevel >= 15) {
            return 0.2;
        } else if (tablePowerLevel >= 10) {
            return 0.1;
        } else if (tablePowerLevel >= 5) {
            return 0.05;
        } else {
            // 0-4: very low base
            return 0.025;
        }
    }

    /**
     * Calculate the enchantment level for treasure items, biased towards
     * the max level as the table power rises.
     */
    private int calculateTreasureEnchantmentLevel(Enchantment enchantment, int tablePowerLevel) {
        // Worked example at power 30 with max level 4: max level with chance 0.8; otherwise with
        // 0.9 a level from 2 to 4, else level 2.
        int maxLevel = enchantment.getMaxLevel();

        // Single-level enchantments skip the rolls entirely.
        if (maxLevel == 1) {
            return 1;
        }

        // Base chance factors in table power
        double maxLevelChance = 0.2 + (tablePowerLevel / 30.0) * 0.6; // 20-80% chance for max level at power 0-30

        if (RANDOM.nextDouble() < maxLevelChance) {
            return maxLevel;
        } else {
            // Prefer the upper half of the levels
            double levelFactor = 0.5 + (tablePowerLevel / 30.0) * 0.4;
            // Both branches start at level 2, so level 1 is only returned for single-level
            // enchantments. For max level 2, minLevel is 2 and every branch yields 2.
            int minLevel = Math.max(2, maxLevel / 2);

            if (RANDOM.nextDouble() < levelFactor) {
                // nextInt's bound is inclusive of maxLevel after the +1, giving minLevel through
                // maxLevel.
                return minLevel + RANDOM.nextInt(maxLevel - minLevel + 1);
            } else {
                // Gives levels 2 through minLevel; minLevel is at least 2, so the bound is at
                // least 1.
                return 2 + RANDOM.nextInt(minLevel - 1);
            }
        }
    }

    /**
     * Only 1 to 5 get numerals; any other value falls back to its decimal digits.
     */
    private String toRoman(int number) {
        switch (number) {
            case 1: return "I";
            case 2: return "II";
            case 3: return "III";
            case 4: return "IV";
            case 5: return "V";
            default: return String.valueOf(number);
        }
    }

    /**
     * The menu's enchantmentLevels field holds the cost of each offered slot, and the highest cost
     * is taken as the table's power. If every slot shows 0 the result is 0, not the fallback.
     */
    private int getEnchantingTablePowerLevel(ServerPlayer player, BlockPos tablePos) {
        try {
            // Try to read from the actual EnchantmentMenu
            if (player.containerMenu instanceof EnchantmentMenu enchantMenu) {
                Field menuField = enchantMenu.getClass().getDeclaredField("enchantmentLevels");
                menuField.setAccessible(true);
                int[] levels = (int[]) menuField.get(enchantMenu);

                if (levels != null && levels.length > 0) {
                    // Find max power level
                    int maxLevel = 0;
                    for (int level : levels) {
                        if (level > maxLevel) {
                            maxLevel = level;
                        }
                    }
                    return maxLevel;
                }
            }

            // Fallback: estimate from bookshelf bonuses
            Map<ResourceKey<Enchantment>, Double> bonuses = BookshelfLinkHandler.getBonusesForTable(tablePos);
            if (bonuses != null && !bonuses.isEmpty()) {
                double totalBonus = bonuses.values().stream().mapToDouble(Double::doubleValue).sum();
                // Worked example: linked bonuses summing to 1.5 give (int)(15.0) + 1 = 16.
                return (int)(totalBonus * 10) + 1;
            }

            // Reached when no enchantment menu is open and no bonuses are linked.
            return 15; // Default guess

        } catch (Exception e) {
            BetterEnchantingTable.LOGGER.debug("Could not determine table power level: {}", e.getMessage());
            return 15; // Safe fallback
        }
    }

    /**
     * getDeclaredField only sees fields declared on the event's own runtime class, not inherited
     * ones. The first non-empty ItemStack among the listed names wins; otherwise the main-hand
     * item is used.
     */
    private ItemStack getItemStackFromEvent(PlayerEnchantItemEvent event) {
        try {
            // Try common field names
            String[] possibleFieldNames = {"item", "enchantedItem", "stack", "itemStack"};

            for (String fieldName : possibleFieldNames) {
                try {
                    // A missing field moves on to the next name, while any other reflection error
                    // ends the search through the outer catch with null.
                    Field field = event.getClass().getDeclaredField(fieldName);
                    field.setAccessible(true);
                    Object value = field.get(event);

                    if (value instanceof ItemStack stack) {
                        if (!stack.isEmpty()) {
                            return stack;
                        }
                    }
                } catch (NoSuchFieldException e) {
                    // Continue to next field name
                }
            }

            // If all else fails, try to get from player's hand
            if (event.getEntity() != null) {
                ItemStack mainHand = event.getEntity().getMainHandItem();
                if (!mainHand.isEmpty()) {
                    return mainHand;
                }
            }

            return null; // Last resort

        } catch (Exception e) {
            BetterEnchantingTable.LOGGER.error("Failed to get item from event: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Reads the menu's ContainerLevelAccess, whose evaluate yields the table position. Any failure
     * or a non-enchanting menu gives null, which makes the caller skip treasure rolls.
     */
    private BlockPos getTablePosFromPlayer(ServerPlayer player) {
        if (player.containerMenu instanceof EnchantmentMenu menu) {
            try {
                Field field = menu.getClass().getDeclaredField("access");
                field.setAccessible(true);
                Object accessObj = field.get(menu);

                if (accessObj instanceof ContainerLevelAccess levelAccess) {
                    // An access with no level and position gives an empty Optional, turned into
                    // null here.
                    return levelAccess.evaluate((level, pos) -> pos).orElse(null);
                }
            } catch (Exception e) {
                BetterEnchantingTable.LOGGER.debug("Reflection failed: {}", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Wraps one enchantment update, reporting failure as false instead of throwing.
     */
    private boolean addEnchantmentToItem(ItemStack itemStack, Holder<Enchantment> enchantment, int level) {
        try {
            EnchantmentHelper.updateEnchantments(itemStack, mutable -> mutable.set(enchantment, level));
            return true;
        } catch (Exception e) {
            BetterEnchantingTable.LOGGER.error("Failed to add enchantment to item: {}", e.getMessage(), e);
            return false;
        }
    }

    private void sendPlayerMessage(ServerPlayer player, String message) {
        player.sendSystemMessage(Component.literal(message));
    }

    /**
     * Turns the registry path into a display name, for example "fire_aspect" into "Fire Aspect".
     */
    private String getEnchantmentName(Identifier enchantId) {
        String name = enchantId.getPath();
        String[] parts = name.split("_");
        StringBuilder prettyName = new StringBuilder();

        // Empty pieces from repeated or edge underscores are skipped, and trim removes the
        // trailing space after the last word.
        for (String part : parts) {
            if (!part.isEmpty()) {
                prettyName.append(Character.toUpperCase(part.charAt(0)))
                        .append(part.substring(1))
                        .append(" ");
            }
        }

        return prettyName.toString().trim();
    }
    // ==================== END HELPER METHODS ====================
}
