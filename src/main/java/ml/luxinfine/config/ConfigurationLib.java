/*
 * Forge mod entry point that finds classes annotated with Config, registers them, loads their
 * values and adds a reload command. Pre-init registers a SyncManager on the FML bus, sets up the
 * network channel and scans the ASM table for Config classes. Post-init loads everything from the
 * Luxinfine subfolder of the config directory, and server start registers the reload command. The
 * registration has to happen before that post-init load, and FML's event order guarantees it.
 */
package ml.luxinfine.config;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.discovery.ASMDataTable;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;

import java.io.File;
import java.util.Map;

import ml.luxinfine.config.commands.CommandReload;
import ml.luxinfine.config.network.NetworkManager;
import ml.luxinfine.config.network.SyncManager;

import net.minecraft.util.StringUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;
import ru.justagod.cutter.invoke.Invoke;

@Mod(modid = "configuration", name = "LuxinfineConfigurationLib")
public class ConfigurationLib
{
    public static final Logger LOGGER = LogManager.getLogger("LuxinfineConfigurationLib");

    @Mod.EventHandler
    public void onPreLoad(FMLPreInitializationEvent event)
    {
        Invoke.server(() -> FMLCommonHandler.instance().bus().register(new SyncManager()));
        NetworkManager.init();
        Invoke.server(() -> loadConfigs(event.getAsmData()));
    }

    @GradleSideOnly(GradleSide.SERVER)
    public void loadConfigs(ASMDataTable asm)
    {
        // Each annotated class gets its own try block, so a class that fails to load or register
        // is logged and the remaining classes are still registered.
        for (ASMDataTable.ASMData clazz : asm.getAll(Config.class.getName()))
        {
            try
            {
                Map<String, Object> values = clazz.getAnnotationInfo();
                // The config name is the annotation's name value when that value is present and
                // non-empty. Otherwise it is the name of the first mod in the scanned candidate,
                // so name "" in a class of mod X gives X. An empty mod list throws here and ends
                // in the catch below.
                String configName = values == null || values.get("name") == null || StringUtils.isNullOrEmpty(values.get("name").toString()) ? clazz.getCandidate()
                 .getContainedMods().get(0).getName() : values.get("name").toString();
                ConfigUtils.registerConfig(Class.forName(clazz.getClassName()), "Luxinfine", configName);
                LOGGER.debug("The config class {} with the name {} was successfully initialised", clazz.getClassName(), configName);
            }
            catch (Exception error)
            {
                LOGGER.warn("Cannot initialize the {} config class:", clazz.getClassName(), error);
            }
        }
    }

    @Mod.EventHandler
    @GradleSideOnly(GradleSide.SERVER)
    public void onPostInit(FMLPostInitializationEvent event)
    {
        // Runs after every mod's pre-init, so all classes found by loadConfigs are already
        // registered; the folder is the same Luxinfine subfolder name that was given to
        // registerConfig.
        ConfigUtils.reloadConfig(null, new File(Loader.instance().getConfigDir(), "Luxinfine"), null,true);
    }

    @Mod.EventHandler
    @GradleSideOnly(GradleSide.SERVER)
    public void onServerStarting(FMLServerStartingEvent event)
    {
        event.registerServerCommand(new CommandReload());
    }
}
