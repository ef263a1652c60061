// Stand-in for Minecraft's EnchantmentHelper: reads and replaces an item's enchantments.
package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    /** The enchantments a book stores, or an item carries. */
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getEnchantments();
    }

    /** Replaces the stack's enchantments with a changed copy. */
    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> updater) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(stack.getEnchantments());
        updater.accept(mutable);
        ItemEnchantments updated = mutable.toImmutable();
        stack.setEnchantments(updated);
        return updated;
    }
}
