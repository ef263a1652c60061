// Stand-in for Minecraft's EnchantmentMenu: an enchanting table's menu and its rows' levels.
package net.minecraft.world.inventory;

public class EnchantmentMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final int[] enchantmentLevels;

    public EnchantmentMenu(ContainerLevelAccess access, int[] enchantmentLevels) {
        this.access = access;
        this.enchantmentLevels = enchantmentLevels;
    }
}
