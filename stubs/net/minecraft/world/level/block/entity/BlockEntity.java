// Stand-in for Minecraft's BlockEntity: a block's data.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
