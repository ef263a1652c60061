// Stand-in for Minecraft's ItemStack: an item and its enchantments (a book's stored ones).
package net.minecraft.world.item;

import net.minecraft.world.item.enchantment.ItemEnchantments;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private ItemEnchantments enchantments = ItemEnchantments.EMPTY;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    /**
     * Only a null item is empty here; Minecraft also checks count.
     */
    public boolean isEmpty() {
        return item == null;
    }

    public ItemEnchantments getEnchantments() {
        return enchantments;
    }

    public void setEnchantments(ItemEnchantments enchantments) {
        this.enchantments = enchantments;
    }
}
