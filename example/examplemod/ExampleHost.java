/*
 * Plays FML's part for the example, since no host can be had here: starts the configuration mod
 * with the example mod's @Config class in the ASM table, starts a server and reads console lines
 * from standard input until it ends:
 *   <command> [args...]   runs a registered command (by name or alias) as the console
 *   join NAME [MODID...]  logs in a player whose client has those mods
 *   tab WORDS...          prints what the command named by the first word offers for the rest
 * The game directory is the working directory, so the configs land in config/Luxinfine/.
 */
package examplemod;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.discovery.ASMDataTable;
import cpw.mods.fml.common.discovery.ModCandidate;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import ml.luxinfine.config.Config;
import ml.luxinfine.config.ConfigurationLib;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;

public class ExampleHost
{
    public static void main(String[] args) throws Exception
    {
        // The example mod's own start.
        MinecraftForge.EVENT_BUS.register(new ExampleListener());

        // What FML's scan finds in the example mod's file.
        Map<String, Object> annotationInfo = new HashMap<>();
        annotationInfo.put("name", "Example");
        annotationInfo.put("requiredMods", Arrays.asList("examplemod"));
        ASMDataTable asm = new ASMDataTable();
        asm.addASMData(new ModCandidate(() -> "ExampleMod"), Config.class.getName(), ExampleConfig.class.getName(), annotationInfo);

        ConfigurationLib mod = new ConfigurationLib();
        mod.onPreLoad(new FMLPreInitializationEvent(asm));
        mod.onPostInit(new FMLPostInitializationEvent());
        MinecraftServer server = new MinecraftServer();
        List<CommandBase> commands = new ArrayList<>();
        mod.onServerStarting(new FMLServerStartingEvent(commands));

        ICommandSender console = new ICommandSender()
        {
            @Override
            public String getCommandSenderName()
            {
                return "Server";
            }

            @Override
            public void addChatMessage(String message)
            {
                System.out.println("[Server] " + message);
            }
        };
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; )
        {
            String[] words = line.split(" ", -1);
            if (words[0].equals("join") && words.length > 1)
            {
                EntityPlayerMP player = new EntityPlayerMP(words[1], Arrays.copyOfRange(words, 2, words.length));
                server.playerEntityList.add(player);
                FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedInEvent(player));
            }
            else if (words[0].equals("tab") && words.length > 1)
            {
                CommandBase command = find(commands, words[1]);
                System.out.println(command == null ? "Unknown command " + words[1] : command.addTabCompletionOptions(console, Arrays.copyOfRange(words, 2, words.length)));
            }
            else if (!line.trim().isEmpty())
            {
                words = line.trim().split("\\s+");
                CommandBase command = find(commands, words[0]);
                if (command == null) System.out.println("Unknown command " + words[0]);
                else command.processCommand(console, Arrays.copyOfRange(words, 1, words.length));
            }
            // Lets what the line started in the background finish before the next line is read;
            // .mvn/jvm.config gives the common pool, which CompletableFuture then uses, two threads.
            ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);
        }
    }

    private static CommandBase find(List<CommandBase> commands, String name)
    {
        for (CommandBase command : commands)
            if (command.getCommandName().equals(name) || (command.getCommandAliases() != null && command.getCommandAliases().contains(name))) return command;
        return null;
    }
}
