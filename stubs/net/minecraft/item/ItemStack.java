// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;

public class ItemStack
{
    private final Item item;
    private int itemDamage;
    public int stackSize;
    public NBTTagCompound stackTagCompound;

    public ItemStack(Block block)
    {
        this(Item.getItemFromBlock(block));
    }

    public ItemStack(Item item)
    {
        this(item, 1);
    }

    public ItemStack(Item item, int size)
    {
        this(item, size, 0);
    }

    public ItemStack(Item item, int size, int meta)
    {
        this.item = item;
        this.stackSize = size;
        // A negative meta is stored as given in this stub, while Minecraft's constructor stores 0
        // instead.
        this.itemDamage = meta;
    }

    public Item getItem()
    {
        return item;
    }

    public int getItemDamage()
    {
        return itemDamage;
    }

    public void setItemDamage(int meta)
    {
        itemDamage = meta;
    }

    public NBTTagCompound getTagCompound()
    {
        return stackTagCompound;
    }
}
