// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.nbt;

public class NBTTagString extends NBTBase
{
    private final String data;

    public NBTTagString(String data)
    {
        this.data = data;
    }

    public String func_150285_a_()
    {
        return data;
    }

    @Override
    public byte getId()
    {
        return 8;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof NBTTagString && data.equals(((NBTTagString) o).data);
    }

    @Override
    public int hashCode()
    {
        return data.hashCode();
    }

    @Override
    public String toString()
    {
        return quote(data);
    }

    static String quote(String text)
    {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
