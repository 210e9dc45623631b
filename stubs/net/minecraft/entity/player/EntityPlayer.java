// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.entity.player;

import net.minecraft.command.ICommandSender;

public abstract class EntityPlayer implements ICommandSender
{
    private final String name;

    protected EntityPlayer(String name)
    {
        this.name = name;
    }

    @Override
    public String getCommandSenderName()
    {
        return name;
    }
}
