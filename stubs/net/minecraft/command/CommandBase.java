// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.List;

public abstract class CommandBase
{
    public abstract String getCommandName();

    public abstract String getCommandUsage(ICommandSender sender);

    public abstract void processCommand(ICommandSender sender, String[] args);

    public List getCommandAliases()
    {
        return null;
    }

    public List addTabCompletionOptions(ICommandSender sender, String[] args)
    {
        return null;
    }

    /**
     * @return the options that start with the last word, ignoring case
     */
    public static List getListOfStringsMatchingLastWord(String[] args, String... options)
    {
        String last = args[args.length - 1];
        List<String> result = new ArrayList<>();
        for (String option : options)
            if (option.regionMatches(true, 0, last, 0, last.length())) result.add(option);
        return result;
    }
}
