// Stand-in for Minecraft's EnchantingTableBlock: where a table's bookshelves stand.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class EnchantingTableBlock {
    /** The ring two blocks out from the table, at its height and one above. */
    public static final List<BlockPos> BOOKSHELF_OFFSETS = new ArrayList<>();

    static {
        for (int y = 0; y <= 1; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                        BOOKSHELF_OFFSETS.add(new BlockPos(x, y, z));
                    }
                }
            }
        }
    }
}
