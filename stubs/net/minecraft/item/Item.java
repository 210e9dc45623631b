// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;

public class Item
{
    public static final Registry itemRegistry = new Registry();
    private static final Map<Block, Item> BLOCK_ITEMS = new ConcurrentHashMap<>();

    static
    {
        register("minecraft:stone", Blocks.stone);
    }

    public final Delegate delegate = new Delegate();

    /**
     * What the game does for each item at start: a new item under modid:name, placing the block
     * when one is given.
     */
    public static Item register(String name, Block block)
    {
        Item item = new Item();
        itemRegistry.putObject(name, item);
        if (block != null) BLOCK_ITEMS.put(block, item);
        return item;
    }

    public static Item getItemFromBlock(Block block)
    {
        return BLOCK_ITEMS.get(block);
    }

    public class Delegate
    {
        /**
         * @return the registry name, modid:name
         */
        public String name()
        {
            return itemRegistry.getNameForObject(Item.this);
        }
    }

    public static class Registry
    {
        private final Map<String, Item> byName = new ConcurrentHashMap<>();
        private final Map<Item, String> byItem = new ConcurrentHashMap<>();

        void putObject(String name, Item item)
        {
            byName.put(name, item);
            byItem.put(item, name);
        }

        public Item getObject(String name)
        {
            return byName.get(name);
        }

        public String getNameForObject(Object item)
        {
            return byItem.get(item);
        }
    }
}
