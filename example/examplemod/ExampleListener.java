/*
 * The example mod's listener: after each reload or sync of a config it prints where the event came
 * from and the config's values.
 */
package examplemod;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import ml.luxinfine.config.events.ConfigReloadEvent;
import ml.luxinfine.config.objects.CustomClassList;

import net.minecraft.command.ICommandSender;

public class ExampleListener
{
    @SubscribeEvent
    public void onReloaded(ConfigReloadEvent.Post event) throws IllegalAccessException
    {
        // A sync from the server comes with the class alone, a reload with its folder and name.
        String source = event.directory == null ? "a sync" : "a reload of " + event.directory.getName() + "#" + event.configName
                + " by " + event.getSender().map(ICommandSender::getCommandSenderName).orElse("the server");
        System.out.println("[ExampleMod] " + event.configClass.getName() + " after " + source + ":");
        for (Field field : event.configClass.getFields())
        {
            if (!Modifier.isStatic(field.getModifiers())) continue;
            Object value = field.get(null);
            System.out.println("[ExampleMod]   " + field.getName() + "=" + (value instanceof CustomClassList ? ((CustomClassList) value).toStringList() : value));
        }
    }
}
