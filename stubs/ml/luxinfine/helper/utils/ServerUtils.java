// Stand-in for the maker's helper package ml.luxinfine.helper (not served by any registry): a small working replacement of the members this mod calls.
package ml.luxinfine.helper.utils;

import net.minecraft.server.MinecraftServer;

public class ServerUtils
{
    /**
     * @return whether a server is running
     */
    public static boolean isLoaded()
    {
        return MinecraftServer.getServer() != null;
    }
}
