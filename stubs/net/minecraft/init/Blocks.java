// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.init;

import net.minecraft.block.Block;

public class Blocks
{
    /**
     * Its item is registered as minecraft:stone.
     */
    public static final Block stone = new Block();
}
