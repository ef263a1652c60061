// Example host: does the loader's and the game's part, printing what a player would see.
package example;

import java.util.Map;
import java.util.Set;

import com.example.betterenchantingtable.BetterEnchantingTable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;

public class ExampleHost {
    public static final Item BOOTS = new Item();
    public static final Item STICK = new Item();
    public static final BlockPos TABLE = new BlockPos(0, 64, 0);
    /** The rows' levels as the game works them out, before the mod's handlers. */
    public static final int[] BASE_LEVELS = {6, 14, 30};

    private final Registry<Enchantment> enchantments = new Registry<>();
    public final Level level = new Level(new RegistryAccess(Map.of(Registries.ENCHANTMENT, enchantments)));

    /** A level with the six default treasure enchantments and depth_strider, which frost_walker excludes. */
    public ExampleHost() {
        for (String id : new String[] {"mending", "binding_curse", "vanishing_curse"}) {
            register(id, 1, Set.of(BOOTS), Set.of());
        }
        register("soul_speed", 3, Set.of(BOOTS), Set.of());
        register("swift_sneak", 3, Set.of(), Set.of());
        register("frost_walker", 2, Set.of(BOOTS), Set.of(key("depth_strider")));
        register("depth_strider", 3, Set.of(BOOTS), Set.of(key("frost_walker")));
    }

    public static ResourceKey<Enchantment> key(String id) {
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(id));
    }

    private void register(String id, int maxLevel, Set<Item> items, Set<ResourceKey<Enchantment>> excluded) {
        enchantments.register(key(id), new Enchantment(maxLevel, items, excluded));
    }

    public Holder<Enchantment> holder(String id) {
        return enchantments.get(key(id)).orElseThrow();
    }

    /** An item carrying an enchantment, or a book storing it. */
    public ItemStack enchanted(Item item, String id, int level) {
        ItemStack stack = new ItemStack(item);
        EnchantmentHelper.updateEnchantments(stack, mutable -> mutable.set(holder(id), level));
        return stack;
    }

    /** Fills chiseled bookshelves at a table's bookshelf positions, one enchanted book per id. */
    public void placeBooks(BlockPos table, String... ids) {
        ChiseledBookShelfBlockEntity shelf = null;
        for (int i = 0; i < ids.length; i++) {
            if (i % 6 == 0) {
                shelf = new ChiseledBookShelfBlockEntity();
                level.setBlockEntity(table.offset(EnchantingTableBlock.BOOKSHELF_OFFSETS.get(i / 6)), shelf);
            }
            // Each book is a fresh plain item carrying the enchantment directly, unlike the game's
            // enchanted books, which store theirs separately.
            shelf.setItem(i % 6, enchanted(new Item(), ids[i], 1));
        }
    }

    /** Posts each row's level event, as the table does, and returns the levels. */
    public int[] rowLevels(BlockPos table) {
        int[] levels = new int[BASE_LEVELS.length];
        for (int row = 0; row < levels.length; row++) {
            // Each row starts from the fixed BASE_LEVELS whatever shelves stand around, where the
            // game's table derives the levels from its bookshelf count and a random roll.
            levels[row] = NeoForge.EVENT_BUS.post(
                    new EnchantmentLevelSetEvent(level, table, BASE_LEVELS[row])).getEnchantLevel();
        }
        return levels;
    }

    /** A player with the table's menu open, showing those levels. */
    public ServerPlayer playerAt(BlockPos table, int[] levels) {
        ServerPlayer player = new ServerPlayer(level);
        player.containerMenu = new EnchantmentMenu(ContainerLevelAccess.create(level, table), levels);
        return player;
    }

    /** Enchants an item at the player's table: the table gave it an enchantment, then the event fires. */
    public ItemStack enchantAt(ServerPlayer player, Item item, String id, int level) {
        // The stack gets just the named enchantment, without the table's random roll, level cost
        // or lapis.
        ItemStack stack = enchanted(item, id, level);
        NeoForge.EVENT_BUS.post(new PlayerEnchantItemEvent(player, stack));
        return stack;
    }

    public static void main(String[] args) {
        new BetterEnchantingTable();
        ExampleHost host = new ExampleHost();
        host.placeBooks(TABLE, args);
        int[] levels = host.rowLevels(TABLE);
        for (int row = 0; row < levels.length; row++) {
            System.out.println("Row " + (row + 1) + ": level " + levels[row]);
        }
        ServerPlayer player = host.playerAt(TABLE, levels);
        for (int i = 1; i <= 10; i++) {
            ItemStack boots = host.enchantAt(player, BOOTS, "depth_strider", 3);
            StringBuilder line = new StringBuilder("Boots " + i + ":");
            for (Holder<Enchantment> enchantment : boots.getEnchantments().keySet()) {
                line.append(' ').append(enchantment.unwrapKey().orElseThrow().location())
                        .append(' ').append(boots.getEnchantments().getLevel(enchantment));
            }
            System.out.println(line);
        }
        for (Component message : player.getSentMessages()) {
            System.out.println("Chat: " + message.getString());
        }
    }
}
