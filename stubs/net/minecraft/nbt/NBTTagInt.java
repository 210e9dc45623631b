// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.nbt;

public class NBTTagInt extends NBTBase
{
    private final int data;

    public NBTTagInt(int data)
    {
        this.data = data;
    }

    public int func_150287_d()
    {
        return data;
    }

    @Override
    public byte getId()
    {
        return 3;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof NBTTagInt && data == ((NBTTagInt) o).data;
    }

    @Override
    public int hashCode()
    {
        return data;
    }

    @Override
    public String toString()
    {
        return data + "";
    }
}
