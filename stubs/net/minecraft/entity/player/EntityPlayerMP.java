// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.entity.player;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A player on the server; clientMods are the mods that the player's client reported when it
 * connected.
 */
public class EntityPlayerMP extends EntityPlayer
{
    public final Set<String> clientMods;

    public EntityPlayerMP(String name, String... clientMods)
    {
        super(name);
        this.clientMods = new HashSet<>(Arrays.asList(clientMods));
    }

    @Override
    public void addChatMessage(String message)
    {
        System.out.println("[chat to " + getCommandSenderName() + "] " + message);
    }
}
