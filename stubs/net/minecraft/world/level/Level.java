// Stand-in for Minecraft's Level: its registries and block entities by position.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.entity.BlockEntity;

public class Level {
    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public Level(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /**
     * Position given separately here; Minecraft's setBlockEntity reads it from the entity.
     */
    public void setBlockEntity(BlockPos pos, BlockEntity blockEntity) {
        blockEntities.put(pos, blockEntity);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }
}
