// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class NBTTagCompound extends NBTBase
{
    /**
     * Keys keep insertion order in this stub, so toString prints them in that order; Minecraft
     * holds them in a HashMap with no set order.
     */
    private final Map<String, NBTBase> tagMap = new LinkedHashMap<>();

    public void setTag(String key, NBTBase tag)
    {
        tagMap.put(key, tag);
    }

    public NBTBase getTag(String key)
    {
        return tagMap.get(key);
    }

    public void setBoolean(String key, boolean value)
    {
        setTag(key, new NBTTagByte((byte) (value ? 1 : 0)));
    }

    public boolean getBoolean(String key)
    {
        NBTBase tag = getTag(key);
        return tag instanceof NBTTagByte && ((NBTTagByte) tag).func_150290_f() != 0;
    }

    public void setInteger(String key, int value)
    {
        setTag(key, new NBTTagInt(value));
    }

    /**
     * Only an int tag is read here, while Minecraft converts any numeric tag, so a byte under key
     * gives 0 here but its value there.
     */
    public int getInteger(String key)
    {
        NBTBase tag = getTag(key);
        return tag instanceof NBTTagInt ? ((NBTTagInt) tag).func_150287_d() : 0;
    }

    public void setFloat(String key, float value)
    {
        setTag(key, new NBTTagFloat(value));
    }

    public float getFloat(String key)
    {
        NBTBase tag = getTag(key);
        return tag instanceof NBTTagFloat ? ((NBTTagFloat) tag).func_150288_h() : 0;
    }

    public void setString(String key, String value)
    {
        setTag(key, new NBTTagString(value));
    }

    public String getString(String key)
    {
        NBTBase tag = getTag(key);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).func_150285_a_() : "";
    }

    public NBTTagCompound getCompoundTag(String key)
    {
        NBTBase tag = getTag(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /**
     * @return the list under key, or an empty list when there is none or its elements are of
     * another type
     */
    public NBTTagList getTagList(String key, int type)
    {
        NBTBase tag = getTag(key);
        if (!(tag instanceof NBTTagList)) return new NBTTagList();
        NBTTagList list = (NBTTagList) tag;
        return list.tagCount() > 0 && list.func_150303_d() != type ? new NBTTagList() : list;
    }

    public boolean hasKey(String key)
    {
        return tagMap.containsKey(key);
    }

    public boolean hasNoTags()
    {
        return tagMap.isEmpty();
    }

    /**
     * @return the keys
     */
    public Set<String> func_150296_c()
    {
        return tagMap.keySet();
    }

    @Override
    public byte getId()
    {
        return 10;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof NBTTagCompound && tagMap.equals(((NBTTagCompound) o).tagMap);
    }

    @Override
    public int hashCode()
    {
        return tagMap.hashCode();
    }

    @Override
    public String toString()
    {
        return tagMap.entrySet().stream().map(e -> (e.getKey().matches("[\\w.+-]+") ? e.getKey() : NBTTagString.quote(e.getKey())) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
