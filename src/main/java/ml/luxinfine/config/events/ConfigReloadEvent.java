/*
 * Forge event posted around a config reload, as a Pre and a Post form that differ only in the
 * phase they set. The client sync handler posts both with only the config class filled, so
 * directory, configName and the sender can be null.
 */
package ml.luxinfine.config.events;

import cpw.mods.fml.common.eventhandler.Event;

import java.io.File;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.command.ICommandSender;

public abstract class ConfigReloadEvent extends Event
{
    /**
     * Package-private, so instances come only from the nested Pre and Post classes or from code in
     * the same package.
     */
    ConfigReloadEvent(@Nullable ICommandSender sender, File directory, Class<?> configClass, String configName, Phase phase)
    {
        this.sender = sender;
        this.directory = directory;
        this.configClass = configClass;
        this.configName = configName;
        this.phase = phase;
    }

    private final ICommandSender sender;

    public final Class<?> configClass;

    @Deprecated
    public final File directory;

    @Deprecated
    public final String configName;

    public final Phase phase;

    /**
     * The sender may be null, as in the events posted by client sync, so it is handed out wrapped
     * in an Optional rather than as a public field.
     */
    public Optional<ICommandSender> getSender()
    {
        return Optional.ofNullable(sender);
    }

    public static class Pre extends ConfigReloadEvent
    {
        public Pre(@Nullable ICommandSender sender, File directory, Class<?> configClass, String configName)
        {
            super(sender, directory, configClass, configName, Phase.Pre);
        }
    }

    public static class Post extends ConfigReloadEvent
    {
        public Post(@Nullable ICommandSender sender, File directory, Class<?> configClass, String configName)
        {
            super(sender, directory, configClass, configName, Phase.Post);
        }
    }

    public enum Phase
    {
        Pre,Post
    }
}
