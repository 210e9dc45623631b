/*
 * Server command reload, with alias reloadcfg, that calls ConfigUtils.reloadConfig for all
 * configs, one file or one name, and builds tab completion from ConfigUtils.searchConfigs. The
 * word all becomes null in either argument position.
 */
package ml.luxinfine.config.commands;

import cpw.mods.fml.common.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ml.luxinfine.config.ConfigUtils;
import ml.luxinfine.helper.utils.LangUtils;
import ml.luxinfine.helper.utils.MsgUtils;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;

@GradleSideOnly(GradleSide.SERVER)
public class CommandReload extends CommandBase
{
    @Override
    public String getCommandName() {
        return "reload";
    }

    @Override
    public List<?> getCommandAliases() {
        return Collections.singletonList("reloadcfg");
    }

    @Override
    public String getCommandUsage(ICommandSender sender) {
        return MsgUtils.translate("config.command.use_info", LangUtils.getLanguage(sender));
    }

    @Override
    public List<?> addTabCompletionOptions(ICommandSender sender, String[] args)
    {
        // all is offered for both the first and the second word and is not filtered by the typed
        // prefix. With three or more words this seeded list is dropped and nothing is offered.
        ArrayList<String> result = new ArrayList<>();
        result.add("all");
        Map<File, Map<String, Class<?>>> allConfigs = ConfigUtils.searchConfigs(null, null);
        // The second word completes from the names inside the folder whose name equals the first
        // word. With all, that is the names of every folder, each once, and an unknown folder
        // offers only all.
        if (args.length == 1)
            result.addAll(getListOfStringsMatchingLastWord(args, allConfigs.keySet().stream().map(File::getName).toArray(String[]::new)));
        else if (args.length == 2)
            result.addAll(getListOfStringsMatchingLastWord(args, allConfigs.keySet().stream().filter( file -> args[0].equals("all") || file.getName().equals(args[0]) ).flatMap(file -> allConfigs.get(file).keySet().stream()).distinct().toArray(String[]::new)));
        else return Collections.emptyList();
        return result;
    }

    @Override
    public void processCommand(ICommandSender sender, String[] args)
    {
        // Accepted forms are all on its own, or two words (file, then name), either of which may
        // be all. For example, reload all x calls reloadConfig with a null file and the name x.
        // Any other word count sends the invalid-usage message.
        if (args.length == 1 && args[0].equals("all"))
            ConfigUtils.reloadConfig(sender,null, null, false);
        else if (args.length == 2)
            ConfigUtils.reloadConfig(sender, args[0].equals("all") ? null : new File(Loader.instance().getConfigDir(), args[0]), args[1].equals("all") ? null : args[1], false);
        else MsgUtils.send(sender, "config.command.invalid_usage");
    }
}
