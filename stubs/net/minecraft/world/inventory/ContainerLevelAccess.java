// Stand-in for Minecraft's ContainerLevelAccess: the level and position a menu was opened at.
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public record ContainerLevelAccess(Level level, BlockPos pos) {
    public static ContainerLevelAccess create(Level level, BlockPos pos) {
        return new ContainerLevelAccess(level, pos);
    }

    public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> getter) {
        return Optional.ofNullable(getter.apply(level, pos));
    }
}
