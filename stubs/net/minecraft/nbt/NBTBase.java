// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.nbt;

/**
 * A tag; tags compare by value and print as the text that JsonToNBT reads back.
 */
public abstract class NBTBase
{
    public abstract byte getId();
}
