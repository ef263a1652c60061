// Stand-in for Minecraft's Player: the menu it has open; its hands hold nothing.
package net.minecraft.world.entity.player;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class Player {
    public AbstractContainerMenu containerMenu;

    public ItemStack getMainHandItem() {
        return ItemStack.EMPTY;
    }
}
