// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.nbt;

public class NBTTagFloat extends NBTBase
{
    private final float data;

    public NBTTagFloat(float data)
    {
        this.data = data;
    }

    public float func_150288_h()
    {
        return data;
    }

    @Override
    public byte getId()
    {
        return 5;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof NBTTagFloat && Float.compare(data, ((NBTTagFloat) o).data) == 0;
    }

    @Override
    public int hashCode()
    {
        return Float.hashCode(data);
    }

    @Override
    public String toString()
    {
        return data + "f";
    }
}
