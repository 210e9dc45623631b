package ml.luxinfine.config.objects;

import java.util.List;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Base for user config objects; the NBT methods default to writing and reading nothing, so a
 * subclass that keeps them syncs an empty compound.
 */
public abstract class CustomConfig
{
	public void writeToNBT(NBTTagCompound nbt)
	{
		
	}
	
	public void readFromNBT(String cfgName, String fieldName, NBTTagCompound nbt)
	{
		
	}
	
	/**
	 * Appends the value in its file form; on first run that text is written as the default.
	 */
	public abstract void writeToString(StringBuilder s);
	
	public abstract void readFromString(List<String> comments, String cfgName, String fieldName, String cfgValue);
}
