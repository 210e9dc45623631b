// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.nbt;

/**
 * Holds a boolean of NBTTagCompound, or a number written with the suffix b.
 */
class NBTTagByte extends NBTBase
{
    private final byte data;

    NBTTagByte(byte data)
    {
        this.data = data;
    }

    byte func_150290_f()
    {
        return data;
    }

    @Override
    public byte getId()
    {
        return 1;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof NBTTagByte && data == ((NBTTagByte) o).data;
    }

    @Override
    public int hashCode()
    {
        return data;
    }

    @Override
    public String toString()
    {
        return data + "b";
    }
}
