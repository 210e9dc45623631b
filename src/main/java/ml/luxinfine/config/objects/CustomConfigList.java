/*
 * Abstract base for list-shaped custom config values. Subclasses must supply conversion to and
 * from string lists, while the NBT read and write methods do nothing unless a subclass overrides
 * them.
 */
package ml.luxinfine.config.objects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

public abstract class CustomConfigList
{
	/**
	 * With this default, the list SyncManager fills stays empty.
	 */
	public void writeToNBT(NBTTagList nbt)
	{
		
	}
	
	public void readFromNBT(String cfgName, String fieldName, NBTTagList nbt)
	{
		
	}
	
	public int getListType()
	{
		return Constants.NBT.TAG_COMPOUND;
	}
	
	public abstract void writeToString(ArrayList<String> list);
	
	public abstract void readFromString(List<String> comments, String cfgName, String fieldName, ArrayList<String> list);
}
