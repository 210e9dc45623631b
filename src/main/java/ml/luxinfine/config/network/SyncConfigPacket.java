/*
 * Carries a config class and an NBT tag of its field values from server to client, then writes
 * those values into the class's static fields. The server constructor fills both fields, toBytes
 * writes the class name and then the tag, and fromBytes reads them back in the same order. The
 * client handler posts ConfigReloadEvent.Pre, applies the fields in a background task and posts
 * Post when that task finishes. The static READ_PROCESS holds the latest task, so a newer packet's
 * task runs after the previous one.
 */
package ml.luxinfine.config.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import ml.luxinfine.config.ConfigBoolean;
import ml.luxinfine.config.ConfigCustom;
import ml.luxinfine.config.ConfigCustomCollection;
import ml.luxinfine.config.ConfigCustomStack;
import ml.luxinfine.config.ConfigCustomStackCollection;
import ml.luxinfine.config.ConfigFloat;
import ml.luxinfine.config.ConfigFloatCollection;
import ml.luxinfine.config.ConfigInt;
import ml.luxinfine.config.ConfigIntCollection;
import ml.luxinfine.config.ConfigString;
import ml.luxinfine.config.ConfigStringCollection;
import ml.luxinfine.config.ConfigurationLib;
import ml.luxinfine.config.events.ConfigReloadEvent;
import ml.luxinfine.config.objects.CustomConfig;
import ml.luxinfine.config.objects.CustomConfigList;
import ml.luxinfine.config.objects.CustomStack;
import ml.luxinfine.config.objects.CustomStackList;
import ml.luxinfine.config.utils.NBTListUtils;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.Constants;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;

public class SyncConfigPacket implements IMessage
{
    /**
     * Shared by all packets: the task of the latest packet, which the next packet's task waits for.
     */
    private static CompletableFuture<Void> READ_PROCESS = CompletableFuture.completedFuture(null);

    private Class<?> cfgClass;
    private NBTTagCompound nbt;

    /**
     * No-argument constructor that the network wrapper uses to build an empty packet before
     * fromBytes fills it.
     */
    public SyncConfigPacket() {}

    @GradleSideOnly(GradleSide.SERVER)
    protected SyncConfigPacket(Class<?> cfgClass, NBTTagCompound tag)
    {
        this.cfgClass = cfgClass;
        this.nbt = tag;
    }

    @Override
    @GradleSideOnly(GradleSide.CLIENT)
    public void fromBytes(ByteBuf buf)
    {
        try {
            // If the class name can't be resolved, the exception is printed and both fields stay
            // null, because the tag is read only after the class lookup succeeds.
            cfgClass = Class.forName(ByteBufUtils.readUTF8String(buf));
            nbt = ByteBufUtils.readTag(buf);
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    @GradleSideOnly(GradleSide.SERVER)
    public void toBytes(ByteBuf buf)
    {
        ByteBufUtils.writeUTF8String(buf, cfgClass.getName());
        ByteBufUtils.writeTag(buf, nbt);
    }

    public static class ClientHandler implements IMessageHandler<SyncConfigPacket, IMessage>
    {
        @Override
        @GradleSideOnly(GradleSide.CLIENT)
        public IMessage onMessage(SyncConfigPacket message, MessageContext ctx)
        {
            // A class that the client lacks was reported by fromBytes; nothing is applied.
            if (message.cfgClass == null) return null;
            // The new task starts once the previous one has ended, however it ended, so packets
            // are applied in the order they arrive and each one posts its own Post event. The new
            // Pre event is posted on the calling thread first.
            MinecraftForge.EVENT_BUS.post(new ConfigReloadEvent.Pre(null, null, message.cfgClass, null));
            // handleAsync runs the loop on the common fork-join pool, so the field writes happen
            // off the thread that received the packet.
            READ_PROCESS = READ_PROCESS.handleAsync((ignored, previousError) -> {
                String classKey = message.cfgClass.getName();
                // Every key of the tag names a field of the class. Keys are processed one at a
                // time, and a failure skips only that key.
                for (String fieldKey : message.nbt.func_150296_c())
                {
                    Field f;
                    // getField finds only public fields, inherited ones included, so a private or
                    // unknown name is logged and skipped.
                    try
                    {f = message.cfgClass.getField(fieldKey);}
                    catch (Throwable error)
                    {
                        ConfigurationLib.LOGGER.warn("[ConfigSync] Field \"" + classKey + ":" + fieldKey + "\" not found or not accessible, skip!");
                        error.printStackTrace();
                        continue;
                    }
                    String errorInfo = "[ConfigSync] Failed to set the value for the \"" + classKey + ":" + fieldKey + "\" field, skip!";
                    try
                    {
                        Class<?> type = f.getType();
                        String errorSetMsg = "[ConfigSync] Field \"" + classKey + ":" + fieldKey + "\" is not syncable, skip!";
                        // The field's declared type picks the reader, and each branch also needs
                        // the matching annotation with syncable() true. For example, a boolean
                        // field that carries only ConfigInt is refused with the not-syncable
                        // warning. Writes use a null target, so only static fields can be set.
                        if (type == boolean.class)
                        {
                            ConfigBoolean annotation = f.getAnnotation(ConfigBoolean.class);
                            if (annotation != null && annotation.syncable()) f.setBoolean(null, message.nbt.getBoolean(fieldKey));
                            else ConfigurationLib.LOGGER.warn(errorSetMsg);
                        }
                        else if (type == CustomStack.class)
                        {
                            ConfigCustomStack annotation = f.getAnnotation(ConfigCustomStack.class);
                            // The stack values are rebuilt from the nested compound stored under
                            // the same key.
                            if (annotation != null && annotation.syncable()) f.set(null, CustomStack.readFromNBT(message.nbt.getCompoundTag(fieldKey)));
                            else ConfigurationLib.LOGGER.warn(errorSetMsg);
                        }
                        else if (type == CustomStackList.class)
                        {
                            ConfigCustomStackCollection annotation = f.getAnnotation(ConfigCustomStackCollection.class);
                            if (annotation != null && annotation.syncable()) f.set(null, CustomStackList.readFromNBT(message.nbt.getCompoundTag(fieldKey)));
                            else ConfigurationLib.LOGGER.warn(errorSetMsg);
                        }
                        else if (type == float.class)
                        {
                            ConfigFloat annotation = f.getAnnotation(ConfigFloat.class);
                            if (annotation != null && annotation.syncable()) f.setFloat(null, message.nbt.getFloat(fieldKey));
                            else ConfigurationLib.LOGGER.warn(errorSetMsg);
                        }
                        else if (type == int.class)
                        {
                            ConfigInt annotation = f.getAnnotation(ConfigInt.class);
                            if (annotation != null && annotation.syncable()) f.setInt(null, message.nbt.getInteger(fieldKey));
                            else ConfigurationLib.LOGGER.warn(errorSetMsg);
                        }
                        else if (type == String.class)
                        {
                            ConfigString annotation = f.getAnnotation(ConfigString.class);
                            if (annotation != null && annotation.syncable()) f.set(null, message.nbt.getString(fieldKey));
                            else ConfigurationLib.LOGGER.warn(errorSetMsg);
                        }
                        else if (Collection.class.isAssignableFrom(type))
                        {
                            // Any Collection type lands here. The annotations decide the element
                            // type and are checked in the order string, int, float, so the first
                            // syncable one wins.
                            ConfigStringCollection annotationString = f.getAnnotation(ConfigStringCollection.class);
                            ConfigIntCollection annotationInt = f.getAnnotation(ConfigIntCollection.class);
                            ConfigFloatCollection annotationFloat = f.getAnnotation(ConfigFloatCollection.class);
                            if (annotationString != null && annotationString.syncable())
                            {
                                // Each list is requested with the element type being read.
                                NBTTagList list = message.nbt.getTagList(fieldKey, Constants.NBT.TAG_STRING);
                                f.set(null, NBTListUtils.readStringList(list));
                            }
                            else if (annotationInt != null && annotationInt.syncable())
                            {
                                NBTTagList list = message.nbt.getTagList(fieldKey, Constants.NBT.TAG_INT);
                                f.set(null, NBTListUtils.readIntList(list));
                            }
                            else if (annotationFloat != null && annotationFloat.syncable())
                            {
                                NBTTagList list = message.nbt.getTagList(fieldKey, Constants.NBT.TAG_FLOAT);
                                f.set(null, NBTListUtils.readFloatList(list));
                            }
                            else ConfigurationLib.LOGGER.warn(errorSetMsg);
                        }
                        else
                        {
                            // Any other type must be a CustomConfig or CustomConfigList with an
                            // accessible no-argument constructor. A fresh instance is created,
                            // filled from the tag and then assigned, so the old object is replaced
                            // rather than updated.
                            ConfigCustom annotationCustom = f.getAnnotation(ConfigCustom.class);
                            ConfigCustomCollection annotationCustomList = f.getAnnotation(ConfigCustomCollection.class);
                            // A field with neither custom annotation matches no branch and is
                            // skipped without a warning.
                            if (annotationCustom != null && annotationCustom.syncable())
                            {
                                try {
                                    Object inst = type.newInstance();
                                    if (inst instanceof CustomConfig)
                                    {
                                        ((CustomConfig)inst).readFromNBT(classKey, fieldKey, message.nbt.getCompoundTag(fieldKey));
                                        f.set(null, inst);
                                    }
                                    else ConfigurationLib.LOGGER.warn(errorInfo);
                                } catch (Throwable error) {
                                    ConfigurationLib.LOGGER.warn(errorInfo);
                                    error.printStackTrace();
                                }
                            }
                            else if (annotationCustomList != null && annotationCustomList.syncable())
                            {
                                try {
                                    // The list's tag type id comes from the new instance itself,
                                    // so each CustomConfigList decides which NBT element type it
                                    // reads.
                                    Object inst = type.newInstance();
                                    if (inst instanceof CustomConfigList)
                                    {
                                        ((CustomConfigList)inst).readFromNBT(classKey, fieldKey, message.nbt.getTagList(fieldKey, ((CustomConfigList)inst).getListType()));
                                        f.set(null, inst);
                                    }
                                    else ConfigurationLib.LOGGER.warn(errorInfo);
                                } catch (Throwable error) {
                                    ConfigurationLib.LOGGER.warn(errorInfo);
                                    error.printStackTrace();
                                }
                            }
                        }
                    }
                    catch (Throwable error) {
                        // Catches anything thrown while reading or setting, such as an illegal
                        // access on a final field, so the loop goes on to the next key.
                        ConfigurationLib.LOGGER.warn(errorInfo);
                        error.printStackTrace();
                    }
                }
                // The class becomes the task's result and is the config class of the Post event.
                return message.cfgClass;
            }).thenAccept(
                    cfgClazz -> {
                        // The handle is kept, so a later packet's task cannot start before this
                        // one ends. Post runs on the thread that completes the task, or on the
                        // handler's thread if the task had already finished.
                        MinecraftForge.EVENT_BUS.post(new ConfigReloadEvent.Post(null, null, cfgClazz, null));
                    }
            );
            // No reply packet is sent.
            return null;
        }
    }
}
