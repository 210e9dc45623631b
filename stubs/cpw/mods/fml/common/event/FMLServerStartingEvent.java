// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package cpw.mods.fml.common.event;

import java.util.List;

import net.minecraft.command.CommandBase;

public class FMLServerStartingEvent
{
    private final List<CommandBase> commands;

    /**
     * @param commands the server's command list, which registered commands join
     */
    public FMLServerStartingEvent(List<CommandBase> commands)
    {
        this.commands = commands;
    }

    public void registerServerCommand(CommandBase command)
    {
        commands.add(command);
    }
}
