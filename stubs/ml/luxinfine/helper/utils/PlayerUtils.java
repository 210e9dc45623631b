// Stand-in for the maker's helper package ml.luxinfine.helper (not served by any registry): a small working replacement of the members this mod calls.
package ml.luxinfine.helper.utils;

import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class PlayerUtils
{
    /**
     * @return the players logged in, none when no server runs
     */
    public static List<EntityPlayerMP> getOnlinePlayers()
    {
        return MinecraftServer.getServer() == null ? Collections.emptyList() : MinecraftServer.getServer().playerEntityList;
    }

    /**
     * @return whether the player's client has the mod
     */
    public static boolean isModLoaded(EntityPlayer player, String modId)
    {
        return player instanceof EntityPlayerMP && ((EntityPlayerMP) player).clientMods.contains(modId);
    }
}
