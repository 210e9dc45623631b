// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * The running server: created when the host starts one, holding the players logged in.
 */
public class MinecraftServer
{
    private static MinecraftServer server;

    public final List<EntityPlayerMP> playerEntityList = new CopyOnWriteArrayList<>();

    public MinecraftServer()
    {
        server = this;
    }

    /**
     * @return the running server, or null
     */
    public static MinecraftServer getServer()
    {
        return server;
    }
}
