/*
 * Pushes server-side config values to clients. refreshCache reads a config class's public static
 * fields that carry a syncable config annotation and turns each one into NBT, building a full
 * snapshot. It compares that snapshot with the one cached from the previous call, so the delta
 * holds only the fields that are new or changed. When the server is loaded and the delta is
 * non-empty, the delta goes to each online player who has every mod the class requires. The full
 * snapshot then replaces the cached one, and onJoin sends each cached snapshot to a player who
 * logs in later.
 */
package ml.luxinfine.config.network;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ml.luxinfine.config.Config;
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
import ml.luxinfine.config.objects.CustomConfig;
import ml.luxinfine.config.objects.CustomConfigList;
import ml.luxinfine.config.objects.CustomStack;
import ml.luxinfine.config.objects.CustomStackList;
import ml.luxinfine.helper.utils.PlayerUtils;
import ml.luxinfine.helper.utils.ServerUtils;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraftforge.common.util.Constants;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;

@GradleSideOnly(GradleSide.SERVER)
public class SyncManager
{
	/**
	 * Holds the last full snapshot for each config class. refreshCache writes it and onJoin reads
	 * it, so a class reaches joining players only after refreshCache has run for it.
	 */
	private static final HashMap<Class<?>, NBTTagCompound> SYNC_CACHE = new HashMap<>();
	
	/**
	 * On the first call for a class there is no old tag, so every syncable field that can be read
	 * ends up in the delta.
	 */
	public static void refreshCache(Class<?> cfg)
	{
		NBTTagCompound oldTag = SYNC_CACHE.get(cfg);
		NBTTagCompound forSync = new NBTTagCompound();
		NBTTagCompound classTag = new NBTTagCompound();
		
		for(Field f : cfg.getDeclaredFields())
		{
			// Only public static fields are read, because each value is fetched with a null
			// receiver.
			if(!Modifier.isStatic(f.getModifiers()) || !Modifier.isPublic(f.getModifiers())) continue;
			Annotation[] annotations = f.getDeclaredAnnotations();
			if(annotations.length == 0) continue;
			String fieldName = f.getName();
			// A branch runs only when both the annotation type and the field type match. A pairing
			// such as ConfigInt on a long field falls through every branch and is ignored.
			for(Annotation annotation : annotations)
			{
				Class<? extends Annotation> type = annotation.annotationType();
				try
				{
					if(type == ConfigBoolean.class && f.getType() == boolean.class)
					{
						if(((ConfigBoolean)annotation).syncable())
						{
							boolean value = f.getBoolean(null);
							classTag.setBoolean(fieldName, value);
							// For example, if the cached value is true and the field is now false,
							// the field goes into the delta. If both are true, only the snapshot
							// gets the field.
							if(oldTag == null || !oldTag.hasKey(fieldName) || oldTag.getBoolean(fieldName) != value) forSync.setBoolean(fieldName, value);
						}
					}
					else if(type == ConfigCustomStack.class && f.getType() == CustomStack.class)
					{
						if(((ConfigCustomStack)annotation).syncable())
						{
							CustomStack value = (CustomStack)f.get(null);
							// A null stack is left out of both tags. Once it becomes non-null, the
							// cached snapshot has no key for it, so it counts as new.
							if(value != null)
							{
								NBTTagCompound serialized = value.writeSync();
								classTag.setTag(fieldName, serialized);
								if(oldTag == null || !oldTag.hasKey(fieldName) || !oldTag.getTag(fieldName).equals(serialized)) forSync.setTag(fieldName, serialized);
							}
						}
					}
					else if(type == ConfigCustomStackCollection.class && f.getType() == CustomStackList.class)
					{
						if(((ConfigCustomStackCollection)annotation).syncable())
						{
							CustomStackList value = (CustomStackList)f.get(null);
							if(value != null)
							{
								NBTTagCompound serialized = value.writeSync();
								classTag.setTag(fieldName, serialized);
								if(oldTag == null || !oldTag.hasKey(fieldName) || !oldTag.getTag(fieldName).equals(serialized)) forSync.setTag(fieldName, serialized);
							}
						}
					}
					else if(type == ConfigFloat.class && f.getType() == float.class)
					{
						if(((ConfigFloat)annotation).syncable())
						{
							float value = f.getFloat(null);
							classTag.setFloat(fieldName, value);
							// The comparison uses float !=, so a NaN value never equals its cached
							// copy and is sent on every refresh.
							if(oldTag == null || !oldTag.hasKey(fieldName) || oldTag.getFloat(fieldName) != value) forSync.setFloat(fieldName, value);
						}
					}
					else if(type == ConfigInt.class && f.getType() == int.class)
					{
						if(((ConfigInt)annotation).syncable())
						{
							int value = f.getInt(null);
							classTag.setInteger(fieldName, value);
							if(oldTag == null || !oldTag.hasKey(fieldName) || oldTag.getInteger(fieldName) != value) forSync.setInteger(fieldName, value);
						}
					}
					else if(type == ConfigString.class && f.getType() == String.class)
					{
						if(((ConfigString)annotation).syncable())
						{
							String value = (String)f.get(null);
							// A null string is stored as "", so clients cannot tell null from
							// empty. Changing a value from null to "" is not sent.
							classTag.setString(fieldName, value == null ? "" : value);
							if(oldTag == null || !oldTag.hasKey(fieldName) || !oldTag.getString(fieldName).equals(value == null ? "" : value)) forSync.setString(fieldName, value == null ? "" : value);
						}
					}
					else if(type == ConfigIntCollection.class && f.getType() == Collection.class)
					{
						if(((ConfigIntCollection)annotation).syncable())
						{
							NBTTagList list = new NBTTagList();
							Object value = f.get(null);
							// If the field is null or not a collection, an empty list is stored.
							// Elements that are not Integers are dropped, so [1, "a", 2] becomes a
							// two-int list.
							if(value instanceof Collection)
							{
								for(Object i : (Collection)value)
								{
									if(i instanceof Integer) list.appendTag(new NBTTagInt((Integer)i));
								}
							}
							classTag.setTag(fieldName, list);
							// A stored list with another element type reads back empty and counts
							// as changed.
							if(oldTag == null || !oldTag.hasKey(fieldName) || !oldTag.getTagList(fieldName, Constants.NBT.TAG_INT).equals(list)) forSync.setTag(fieldName, list);
						}
					}
					else if(type == ConfigFloatCollection.class && f.getType() == Collection.class)
					{
						if(((ConfigFloatCollection)annotation).syncable())
						{
							NBTTagList list = new NBTTagList();
							Object value = f.get(null);
							if(value instanceof Collection)
							{
								for(Object i : (Collection)value)
								{
									if(i instanceof Float) list.appendTag(new NBTTagFloat((Float)i));
								}
							}
							classTag.setTag(fieldName, list);
							// Only Float elements survive, and the cached list is read back as a
							// float list for the comparison.
							if(oldTag == null || !oldTag.hasKey(fieldName) || !oldTag.getTagList(fieldName, Constants.NBT.TAG_FLOAT).equals(list)) forSync.setTag(fieldName, list);
						}
					}
					else if(type == ConfigStringCollection.class && f.getType() == Collection.class)
					{
						if(((ConfigStringCollection)annotation).syncable())
						{
							NBTTagList list = new NBTTagList();
							Object value = f.get(null);
							if(value instanceof Collection)
							{
								for(Object i : (Collection)value)
								{
									if(i instanceof String) list.appendTag(new NBTTagString((String)i));
								}
							}
							classTag.setTag(fieldName, list);
							if(oldTag == null || !oldTag.hasKey(fieldName) || !oldTag.getTagList(fieldName, Constants.NBT.TAG_STRING).equals(list)) forSync.setTag(fieldName, list);
						}
					}
					else if(type == ConfigCustom.class && CustomConfig.class.isAssignableFrom(f.getType()))
					{
						if(((ConfigCustom)annotation).syncable())
						{
							Object value = f.get(null);
							// A null value, or one of the wrong kind, is replaced with a new
							// instance from the no-argument constructor and written back into the
							// field, so refreshing can change the config itself. If the type
							// cannot be built this way, the exception goes to the catch below.
							if(!(value instanceof CustomConfig))
							{
								value = f.getType().newInstance();
								f.set(null, value);
							}
							NBTTagCompound tag = new NBTTagCompound();
							((CustomConfig)value).writeToNBT(tag);
							classTag.setTag(fieldName, tag);
							if(oldTag == null || !oldTag.hasKey(fieldName) || !oldTag.getTag(fieldName).equals(tag)) forSync.setTag(fieldName, tag);
						}
					}
					else if(type == ConfigCustomCollection.class && CustomConfigList.class.isAssignableFrom(f.getType()))
					{
						if(((ConfigCustomCollection)annotation).syncable())
						{
							Object value = f.get(null);
							if(!(value instanceof CustomConfigList))
							{
								value = f.getType().newInstance();
								f.set(null, value);
							}
							NBTTagList tag = new NBTTagList();
							((CustomConfigList)value).writeToNBT(tag);
							classTag.setTag(fieldName, tag);
							if(oldTag == null || !oldTag.hasKey(fieldName) || !oldTag.getTag(fieldName).equals(tag)) forSync.setTag(fieldName, tag);
						}
					}
				}
				catch(Throwable e)
				{
					// Any failure skips just this field and annotation. Because the field never
					// reaches classTag, it drops out of the cached snapshot, and its next
					// successful read counts as new.
					ConfigurationLib.LOGGER.warn("[ConfigSync] Cannot get value for field \"" + cfg.getName() + ":" + fieldName + "\", skip!");
				}
			}
		}
		
		// When the server is not loaded, nothing is sent, but the cache is still replaced. That
		// delta is never sent on its own; the values reach players only through onJoin or through
		// later changes.
		if(ServerUtils.isLoaded() && !forSync.hasNoTags())
		{
			SyncConfigPacket packet = new SyncConfigPacket(cfg, forSync);
			// Players are filtered by the class's required mods. A class without the Config
			// annotation requires none, so every online player receives the packet.
			PlayerUtils.getOnlinePlayers().stream().filter(player -> getRequiredMods(cfg).stream().allMatch(mod -> PlayerUtils.isModLoaded(player, mod))).forEach(player -> NetworkManager.NETWORK.sendTo(packet, player));
		}
		// The cache is replaced only after sending, so the next call diffs against this snapshot.
		SYNC_CACHE.put(cfg, classTag);
	}
	
	/**
	 * This is an instance method, so it receives login events only through a registered
	 * SyncManager object. It sends full snapshots, not deltas.
	 */
	@SubscribeEvent
	public void onJoin(PlayerEvent.PlayerLoggedInEvent event)
	{
		SYNC_CACHE.forEach((cfg, values) -> {
			// Classes whose snapshot is empty have nothing to sync and are skipped.
			if(values.hasNoTags()) return;
			else if(getRequiredMods(cfg).stream().allMatch(mod -> PlayerUtils.isModLoaded(event.player, mod)))
				NetworkManager.NETWORK.sendTo(new SyncConfigPacket(cfg, values), (EntityPlayerMP)event.player);
		});
	}
	
	/**
	 * Returns an empty list, meaning no restriction, when the class has no Config annotation or
	 * its requiredMods is null.
	 */
	private static List<String> getRequiredMods(Class<?> cfg)
	{
		Config meta = cfg.getDeclaredAnnotation(Config.class);
		return meta == null || meta.requiredMods() == null ? Collections.emptyList() : Arrays.asList(meta.requiredMods());
	}
}
