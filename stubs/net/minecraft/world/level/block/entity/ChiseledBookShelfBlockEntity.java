// Stand-in for Minecraft's ChiseledBookShelfBlockEntity: a bookshelf of six book slots.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class ChiseledBookShelfBlockEntity extends BlockEntity {
    private final ItemStack[] items = new ItemStack[6];

    public ChiseledBookShelfBlockEntity() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    /**
     * Stores any stack; Minecraft's shelf accepts only items tagged as bookshelf books.
     */
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }
}
