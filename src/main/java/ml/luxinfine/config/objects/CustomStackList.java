/*
 * Keeps an unordered set of CustomStack entries, built from config strings, items, blocks,
 * Minecraft stacks or existing entries. It answers whether a given block, item or stack is covered
 * by any of them. Each membership check scans the entries until the first match, using
 * CustomStack's equals overloads, so meta ranges, wildcards and tag rules apply per entry. The
 * list converts to Minecraft stacks and to strings, and to and from NBT under the key stackList.
 * writeToNBT resolves items, while writeSync writes entries without resolving them.
 */
package ml.luxinfine.config.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

/**
 * Список кастомных стаков, куда можно добавлять или удалять стаки.
 */
public final class CustomStackList implements Iterable<CustomStack>
{
    /**
     * Duplicates are decided by CustomStack.hashCode, which uses only the names, and by its
     * equals, which may resolve items through the registry. Iteration order is not insertion
     * order.
     */
    private final Set<CustomStack> itemsList = new HashSet<>();

    public CustomStackList() {}

    public CustomStackList(List<String> logCollector, String... items)
    {
        addItems(logCollector,items);
    }

    public CustomStackList(String... items)
    {
        addItems(items);
    }

    public CustomStackList(Item... items)
    {
        // Null items are skipped; each other item is added as a size-1 stack at meta 0, so only
        // that exact meta matches it.
        for (Item i : items) if(i != null) addItems(new ItemStack(i));
    }

    public CustomStackList(Block... blocks)
    {
        for (Block i : blocks) if(i != null) addItems(new ItemStack(i));
    }

    public CustomStackList(ItemStack... stacks)
    {
        addItems(stacks);
    }

    public CustomStackList(CustomStack... stacks)
    {
        addItems(stacks);
    }

    public int getSize()
    {
        return itemsList.size();
    }

    public void clear()
    {
        itemsList.clear();
    }

    public int removeItems(ItemStack... items)
    {
        int count = 0;
        // Each held entry is removed at most once even if several arguments match it, and the
        // iterator's remove keeps the loop valid. The count is of removed entries, not of matched
        // arguments.
        for (Iterator<CustomStack> iterator = itemsList.iterator(); iterator.hasNext();)
        {
            CustomStack stack = iterator.next();
            for (ItemStack i : items)
                if (stack.equals(i))
                {
                    iterator.remove();
                    count++;
                    break;
                }
        }
        return count;
    }

    public int removeItems(CustomStack... items)
    {
        int count = 0;
        for (Iterator<CustomStack> iterator = itemsList.iterator(); iterator.hasNext();)
        {
            CustomStack stack = iterator.next();
            // The held entry's equals decides, so a held wildcard is removed whatever bounds the
            // argument has.
            for (CustomStack i : items)
                if (stack.equals(i))
                {
                    iterator.remove();
                    count++;
                    break;
                }
        }
        return count;
    }

    public void addItems(List<String> logCollector, String... items)
    {
        for (String i : items)
        {
            // Unparseable strings are dropped; the reasons go to logCollector when one is given.
            CustomStack stack = CustomStack.parseItemStack(i, logCollector);
            if(stack != null) itemsList.add(stack);
        }
    }

    public void addItems(String... items)
    {
        addItems(null,items);
    }

    public void addItems(ItemStack... stacks)
    {
        for (ItemStack i : stacks)
            itemsList.add(new CustomStack(i));
    }

    public void addItems(CustomStack... stacks)
    {
        // The same CustomStack objects are held, so later setter calls on them change this list's
        // entries.
        itemsList.addAll(Arrays.asList(stacks));
    }

    public boolean containsBlock(Block block)
    {
        for (CustomStack stack : itemsList)
            if (stack.equals(block))
                return true;
        return false;
    }

    public boolean containsBlock(Block block, int meta)
    {
        // Only entries whose meta range includes meta, or wildcard entries, can match.
        for (CustomStack stack : itemsList)
            if (stack.equals(block, meta))
                return true;
        return false;
    }

    public boolean containsItem(ItemStack item)
    {
        // Stack size is ignored; a held entry with a tag needs an equal tag on the stack.
        for (CustomStack stack : itemsList)
            if (stack.equals(item))
                return true;
        return false;
    }

    public boolean containsItem(Item item)
    {
        for (CustomStack stack : itemsList)
            if (stack.equals(item))
                return true;
        return false;
    }

    public boolean containsItem(CustomStack item)
    {
        for (CustomStack stack : itemsList)
            if (stack.equals(item))
                return true;
        return false;
    }

    /**
     * Each entry expands through its own toMCStacks, so a 2-4 range adds three stacks and a
     * wildcard adds one at meta 0.
     */
    public ArrayList<ItemStack> toMCStacks()
    {
        ArrayList<ItemStack> result = new ArrayList<>();
        for (CustomStack stack : itemsList)
            result.addAll(stack.toMCStacks());
        return result;
    }

    @Nonnull
    public ArrayList<String> toStringList()
    {
        ArrayList<String> result = new ArrayList<>();
        for (CustomStack stack : itemsList)
            result.add(stack.toString());
        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder s = new StringBuilder();
        for (CustomStack stack : itemsList)
            s.append(" ").append(stack.toString());
        // Entries are separated by spaces; dropping the first character removes the leading space,
        // and an empty list yields an empty string.
        return s.length() == 0 ? "" : s.substring(1);
    }

    @Nonnull
    public NBTTagCompound writeToNBT()
    {
        NBTTagCompound tags = new NBTTagCompound();
        NBTTagList list = new NBTTagList();
        for (CustomStack stack : itemsList)
            list.appendTag(stack.writeToNBT());
        tags.setTag("stackList", list);
        return tags;
    }

    @Nonnull
    public NBTTagCompound writeSync()
    {
        NBTTagCompound tags = new NBTTagCompound();
        NBTTagList list = new NBTTagList();
        // Same layout as writeToNBT, but entries keep their stored names and no registry lookups
        // are made.
        for (CustomStack stack : itemsList)
            list.appendTag(stack.writeSync());
        tags.setTag("stackList", list);
        return tags;
    }

    @Nonnull
    public static CustomStackList readFromNBT(NBTTagCompound tags)
    {
        CustomStackList result = new CustomStackList();
        // A missing key gives an empty list rather than null.
        if(!tags.hasKey("stackList")) return result;
        // A list of any type other than compounds reads as empty.
        NBTTagList list = tags.getTagList("stackList", Constants.NBT.TAG_COMPOUND);
        if(list == null) return result;
        for (int ID = 0; ID < list.tagCount(); ID++)
        {
            CustomStack stack = CustomStack.readFromNBT(list.getCompoundTagAt(ID));
            // Entries that CustomStack.readFromNBT rejects are skipped without notice.
            if(stack != null) result.addItems(stack);
        }
        return result;
    }

    @Override
    public Iterator<CustomStack> iterator()
    {
        // The set's own iterator is returned, so removing through it removes entries from this
        // list.
        return itemsList.iterator();
    }

    public boolean isEmpty()
    {
        return itemsList.isEmpty();
    }
}
