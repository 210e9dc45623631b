// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class NBTTagList extends NBTBase
{
    public List<NBTBase> tagList = new ArrayList<>();
    private byte tagType;

    /**
     * The first tag sets the element type; a tag of another type is not added.
     */
    public void appendTag(NBTBase tag)
    {
        if (tagType == 0) tagType = tag.getId();
        if (tag.getId() == tagType) tagList.add(tag);
    }

    public int tagCount()
    {
        return tagList.size();
    }

    public NBTTagCompound getCompoundTagAt(int index)
    {
        NBTBase tag = index >= 0 && index < tagList.size() ? tagList.get(index) : null;
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /**
     * @return the element type
     */
    public int func_150303_d()
    {
        return tagType;
    }

    @Override
    public byte getId()
    {
        return 9;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof NBTTagList && tagType == ((NBTTagList) o).tagType && tagList.equals(((NBTTagList) o).tagList);
    }

    @Override
    public int hashCode()
    {
        return tagList.hashCode();
    }

    @Override
    public String toString()
    {
        return tagList.stream().map(NBTBase::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
