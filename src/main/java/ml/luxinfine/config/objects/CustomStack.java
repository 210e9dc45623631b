/*
 * Describes an item by mod ID and item name, plus a stack size, an inclusive metadata range and an
 * optional NBT compound. The actual Item is resolved only when getItem is first called, so an
 * entry can be built before the item is registered. Instances come from Minecraft stacks or items,
 * from config strings through parseItemStack, or from NBT through readFromNBT. toString,
 * writeToNBT and writeSync produce the matching text and NBT forms. The equals overloads test
 * whether a block, item, Minecraft stack or other CustomStack falls within this description, and
 * toMCStacks expands the range into concrete stacks.
 */
package ml.luxinfine.config.objects;

import cpw.mods.fml.common.registry.GameRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import ml.luxinfine.config.ConfigurationLib;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.StringUtils;

/**
 * Кастомный ItemStack
 * Позволяет поддерживать ItemStack для предметов, не зарегистированных на данный момент
 * <p>Допустимы метаданные от fromMeta до toMeta
 * <p>Так же может использоваться для хранения информации об ItemStack
 */
public final class CustomStack
{
    /**
     * Cached resolved item; it stays null for stacks built from names until getItem looks it up.
     */
    private Item item;
    private String modID;
    private String itemName;
    private int stackSize;
    /**
     * fromMeta and toMeta bound an inclusive damage range. Both set to -1 means any meta, and
     * fromMeta greater than toMeta matches no damage value.
     */
    private int fromMeta;
    private int toMeta;
    /**
     * Null means no tag constraint: equals then ignores the other side's tag, and nothing is
     * written for it to NBT.
     */
    private NBTTagCompound tag;

    /**
     * Name-only form used by the parsers; stackSize and both meta bounds start at 0 and the item
     * stays unresolved.
     */
    private CustomStack(String modID, String itemName)
    {
        this.modID = modID;
        this.itemName = itemName;
    }
    private CustomStack(@Nonnull Item item)
    {
        // The registry name must split into exactly two colon-separated parts; any other count
        // falls back to the stone names.
        String[] rawItem = item.delegate.name().split(":");
        if(rawItem.length == 2)
        {
            this.modID = rawItem[0];
            this.itemName = rawItem[1];
        } else
        {
            ConfigurationLib.LOGGER.warn("Cant read CustomStack: Item "+item.delegate.name()+" is incorrect! Use minecraft:stone");
            this.modID = "minecraft";
            this.itemName = "stone";
        }
    }
    public CustomStack(@Nonnull ItemStack stack)
    {
        this(stack.getItem());
        // The real item is kept even when the names fell back to stone, so getItem returns it
        // without a registry lookup.
        item = stack.getItem();
        stackSize = stack.stackSize;
        fromMeta = toMeta = stack.getItemDamage();
        // The stack's compound is held by reference, so later changes to it show up in this entry
        // too.
        tag = stack.stackTagCompound;
    }
    public CustomStack(@Nonnull Item item, int size, int meta, NBTTagCompound tag)
    {
        this(item);
        this.item = item;
        stackSize = size;
        toMeta = meta;
        fromMeta = meta;
        this.tag = tag;
    }
    public CustomStack(@Nonnull Item item, int size, int fromMeta, int toMeta, NBTTagCompound tag)
    {
        this(item);
        this.item = item;
        stackSize = size;
        this.fromMeta = fromMeta;
        this.toMeta = toMeta;
        this.tag = tag;
    }

    @Nonnull
    public Item getItem()
    {
        // The result of the lookup, including the stone fallback, is cached, so the registry is
        // queried at most once per instance.
        if(item != null) return item;
        if(StringUtils.isNullOrEmpty(modID) || StringUtils.isNullOrEmpty(itemName))
        {
            item = Item.getItemFromBlock(Blocks.stone);
            ConfigurationLib.LOGGER.warn("Cant read CustomStack from empty or null modID or item name! Use minecraft:stone");
            return item;
        }
        // The lookup uses the registry as it is now. Calling this before the item is registered
        // leaves this instance on stone for good.
        item = GameRegistry.findItem(modID,itemName);
        if(item == null)
        {
            ConfigurationLib.LOGGER.warn("Cant read CustomStack: Item "+modID+":"+itemName+" not found! Use minecraft:stone");
            item = Item.getItemFromBlock(Blocks.stone);
            // The names are rewritten as well, so a later writeSync records stone rather than the
            // missing item.
            modID = "minecraft";
            itemName = "stone";
        }
        return item;
    }

    @Nonnull
    public NBTTagCompound getTag()
    {
        // Without a tag this returns a fresh empty compound that is not stored, so writes to it
        // are lost; use setTag to attach one.
        return tag == null ? new NBTTagCompound() : tag;
    }
    public boolean hasTag()
    {
        return tag != null;
    }
    public void setTag(NBTTagCompound tag)
    {
        this.tag = tag;
    }
    public int getStackSize()
    {
        return stackSize;
    }

    public void setStackSize(int stackSize)
    {
        this.stackSize = stackSize;
    }
    public void setMeta(int meta)
    {
        toMeta = meta;
        fromMeta = meta;
    }
    public void setMetaBounds(int start, int end)
    {
        fromMeta = start;
        toMeta = end;
    }
    @Nonnull
    public int[] getMetaBounds()
    {
        // Returns a new array {fromMeta, toMeta}; changing it does not affect this stack.
        return new int[] {fromMeta,toMeta};
    }
    @Nonnull
    public ItemStack toMCStack()
    {
        ItemStack result = new ItemStack(getItem(), stackSize);
        // Only a single positive meta is applied, and the tag is not copied. A range or the
        // wildcard yields damage 0; for example, bounds 2-4 give one stack at damage 0.
        if(fromMeta == toMeta && fromMeta > 0) result.setItemDamage(fromMeta);
        return result;
    }
    @Nonnull
    public ArrayList<ItemStack> toMCStacks()
    {
        ArrayList<ItemStack> result = new ArrayList<>();
        // "*" yields one stack at damage 0 and a single meta one stack at that meta; a range such
        // as 2-4 yields three stacks with metas 2, 3 and 4. An empty list results when fromMeta is
        // greater than toMeta.
        if(fromMeta == -1 || fromMeta == toMeta)
        {
            result.add(new ItemStack(getItem(), stackSize, fromMeta == -1 ? 0 : fromMeta));
        } else
        for(int meta = fromMeta; meta <= toMeta; meta++)
        {
            result.add(new ItemStack(getItem(), stackSize, meta));
        }
        return result;
    }
    @Override
    public boolean equals(Object o)
    {
        // Each branch compares resolved items by identity, so any of these checks may trigger the
        // registry lookup in getItem.
        if(o instanceof Block)
        {
            return getItem() == Item.getItemFromBlock((Block) o);
        } else if(o instanceof Item)
        {
            return getItem() == o;
        } else if(o instanceof ItemStack)
        {
            ItemStack mcStack = (ItemStack) o;
            // A Minecraft stack matches when its damage lies in the range or the range is the
            // wildcard, and when this entry has no tag or an equal one; stack size is ignored.
            // Bounds 2-4 match damage 3 but not 5.
            return getItem() == mcStack.getItem()
                    && ((toMeta == -1 && fromMeta == -1) || (fromMeta <= mcStack.getItemDamage() && toMeta >= mcStack.getItemDamage()))
                    && (tag == null || tag.equals(mcStack.getTagCompound()));
        } else if(o instanceof CustomStack)
        {
            CustomStack customStack = (CustomStack) o;
            // The bounds must be identical unless this side is the wildcard. So "*" equals an
            // entry with meta 3, but an entry with meta 3 does not equal "*"; stack size is
            // ignored.
            return getItem() == customStack.getItem()
                    && ((toMeta == -1 && fromMeta == -1) || (fromMeta == customStack.fromMeta && toMeta == customStack.toMeta))
                    && (tag == null || tag.equals(customStack.tag));
        } else return false;
    }
    @Override
    public int hashCode()
    {
        // Only the names are hashed, so entries differing in size, meta or tag share a hash and
        // are told apart by equals inside hash sets.
        return Objects.hash(modID,itemName);
    }
    public boolean equals(Block block, int meta)
    {
        // The meta test short-circuits, so the block is compared only when meta is in range or the
        // range is the wildcard.
        return ((toMeta == -1 && fromMeta == -1) || (fromMeta <= meta && toMeta >= meta)) && equals(block);
    }
    @Override
    public String toString()
    {
        // Format is name[:size:meta]{tag}, which parseItemStack reads back. Size 1 with meta 0
        // is left out; for example, size 1 with meta 3 prints as "modid:name:1:3", size 5 with
        // meta 0 as "modid:name:5:0", and size 1 with meta 0 as just "modid:name".
        String meta = fromMeta == -1 ? "*" : (fromMeta == toMeta ? fromMeta + "" : fromMeta+"-"+toMeta);
        if(meta.equals("0") && this.stackSize == 1) meta = "";
        String stackSize = this.stackSize == 1 && meta.isEmpty() ? "" : this.stackSize +"";
        // Prints the registry name of the resolved item, so an entry whose item cannot be found
        // prints as stone.
        return Item.itemRegistry.getNameForObject(getItem()) + (stackSize.isEmpty() ? "" : ":"+stackSize+(meta.isEmpty() ? "" : ":"+meta)) + (tag == null ? "" : tag.toString());
    }
    @Nonnull
    public NBTTagCompound writeSync()
    {
        NBTTagCompound tags = new NBTTagCompound();
        // Writes the stored names without calling getItem, so this works before the item is
        // registered. Missing names become an empty string, which readFromNBT rejects.
        tags.setString("item", !StringUtils.isNullOrEmpty(modID) && !StringUtils.isNullOrEmpty(itemName) ? modID+":"+itemName : "");
        tags.setInteger("fromMeta", fromMeta);
        tags.setInteger("toMeta", toMeta);
        tags.setInteger("stackSize", stackSize);
        if(tag != null) tags.setTag("tags", tag);
        return tags;
    }

    @Nonnull
    public NBTTagCompound writeToNBT()
    {
        NBTTagCompound tags = new NBTTagCompound();
        // Unlike writeSync, this resolves the item first and stores its registry name, falling
        // back to stone when the item cannot be found.
        tags.setString("item", getItem().delegate.name());
        tags.setInteger("fromMeta", fromMeta);
        tags.setInteger("toMeta", toMeta);
        tags.setInteger("stackSize", stackSize);
        if(tag != null) tags.setTag("tags", tag);
        return tags;
    }

    @Nullable
    public static CustomStack readFromNBT(NBTTagCompound tags)
    {
        // All four keys are required, otherwise the result is null; the tags key is optional.
        if(tags.hasKey("item") && tags.hasKey("stackSize") && tags.hasKey("fromMeta") && tags.hasKey("toMeta"))
        {
            String[] itemRaw = tags.getString("item").split(":");
            // An empty name or one like "a:b:c" splits into a part count other than two and yields
            // null.
            if(itemRaw.length != 2) return null;
            CustomStack result  = new CustomStack(itemRaw[0],itemRaw[1]);
            result.setMetaBounds(tags.getInteger("fromMeta"), tags.getInteger("toMeta"));
            // Sizes of zero or below are raised to 1; the item itself is resolved later, in
            // getItem.
            result.setStackSize(Math.max(1, tags.getInteger("stackSize")));
            if(tags.hasKey("tags")) result.setTag(tags.getCompoundTag("tags"));
            return result;
        }
        return null;
    }

    @Nullable
    public static CustomStack parseItemStack(String item)
    {
        return parseItemStack(item, null);
    }

    @Nullable
    public static CustomStack parseItemStack(String item, List<String> logCollector)
    {
        String tags = null;
        // Everything from the first brace onward is taken as NBT text, so a brace cannot appear in
        // the name, size or meta parts.
        if(item.contains("{"))
        {
            int nbtStart = item.indexOf('{');
            tags = item.substring(nbtStart);
            item = item.substring(0,nbtStart);
        }
        String[] args = item.split(":");
        // Only two to four colon-separated parts are accepted; with two parts, size is 1 and meta
        // is 0.
        if(args.length < 2 || args.length > 4)
        {
            if(logCollector != null) logCollector.add("Invalid ItemStack template!");
            return null;
        }
        int stackSize = 1;
        int metaStart = 0;
        int metaEnd = 0;
        // With four parts the meta in args[3] is read below as the three-part form reads args[2],
        // so "mod:name:size:meta" keeps both.
        if(args.length == 4) // the third part is read as the stack size
        {
            try {
                // A size below 1 is raised to 1; for example, "mod:name:0:2" gives size 1 and meta
                // 2.
                stackSize = Math.max(1,Integer.parseInt(args[2]));
            } catch (NumberFormatException e)
            {
                if(logCollector != null) logCollector.add("Invalid stackSize ItemStack template!");
                return null;
            }
            args = new String[] {args[0], args[1], args[3]};
        }
        if(args.length == 3) // modid:itemname:metaBounds
        {
            if (args[2].equals("*"))
            {
                metaEnd = -1;
                metaStart = -1;
            }
            else if(args[2].contains("-"))
            {
                // A leading minus also takes this branch: "-1" splits into an empty part and "1",
                // the empty part fails to parse, and the template is rejected. Reversed bounds
                // such as "5-2" are accepted.
                String[] meta = args[2].split("-");
                if(meta.length != 2)
                {
                    if(logCollector != null) logCollector.add("Invalid metaBounds ItemStack template!");
                    return null;
                }
                try {
                    metaStart = Integer.parseInt(meta[0]);
                    metaEnd = Integer.parseInt(meta[1]);
                } catch (NumberFormatException e) {
                    if(logCollector != null) logCollector.add("Invalid metaBounds ItemStack template!");
                    return null;
                }
            } else
            {
                try {
                    metaStart = metaEnd = Integer.parseInt(args[2]);
                } catch (NumberFormatException e) {
                    if(logCollector != null) logCollector.add("Invalid metaBounds ItemStack template!");
                    return null;
                }
            }
            if (!args[2].equals("*") && (metaStart < 0 || metaEnd < 0))
            {
                if(logCollector != null) logCollector.add("ItemMeta cannot be less than zero!");
                return null;
            }
        }
        // No registry lookup happens here; the item resolves lazily in getItem.
        CustomStack stack = new CustomStack(args[0], args[1]);
        stack.stackSize = stackSize;
        stack.setMetaBounds(metaStart,metaEnd);
        if(tags != null)
        {
            try {
                // Any failure while parsing the JSON into NBT, runtime errors included, is caught
                // and reported as an invalid template, as is a result that is not a compound.
                NBTBase nbt = JsonToNBT.func_150315_a(tags);
                if(nbt instanceof NBTTagCompound)
                {
                    stack.setTag((NBTTagCompound) nbt);
                } else
                {
                    if(logCollector != null) logCollector.add("Invalid nbtTags ItemStack template!");
                    return null;
                }
            } catch (Throwable e)
            {
                if(logCollector != null) logCollector.add("Invalid nbtTags ItemStack template! "+e.getMessage());
                return null;
            }
        }
        return stack;
    }
}
