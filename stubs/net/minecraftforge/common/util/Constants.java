// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraftforge.common.util;

public class Constants
{
    public static class NBT
    {
        public static final int TAG_INT = 3;
        public static final int TAG_FLOAT = 5;
        public static final int TAG_STRING = 8;
        public static final int TAG_COMPOUND = 10;
    }
}
