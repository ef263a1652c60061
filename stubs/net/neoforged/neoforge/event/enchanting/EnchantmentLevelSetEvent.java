// Stand-in for NeoForge's EnchantmentLevelSetEvent: fired as a table works out a row's level.
package net.neoforged.neoforge.event.enchanting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public class EnchantmentLevelSetEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private int enchantLevel;

    /**
     * Lacks the row, item and power that NeoForge's event also carries.
     */
    public EnchantmentLevelSetEvent(Level level, BlockPos pos, int enchantLevel) {
        this.level = level;
        this.pos = pos;
        this.enchantLevel = enchantLevel;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public int getEnchantLevel() {
        return enchantLevel;
    }

    public void setEnchantLevel(int enchantLevel) {
        this.enchantLevel = enchantLevel;
    }
}
