/*
 * Reads ints, floats and strings out of NBT tag lists and never throws for a null list, a bad
 * index or a wrong tag type, giving 0 or an empty list instead. The single-value readers check the
 * id of the one element they fetch. The list readers check the list's declared element type once
 * and then cast every element.
 */
package ml.luxinfine.config.utils;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraftforge.common.util.Constants;

public class NBTListUtils
{

  public static int readInt(NBTTagList tags, int tagID)
  {
    // A negative or too-large index gives 0; for example, index 2 on a two-element list fails the
    // size check.
    if(tags == null || tagID < 0 || tagID >= tags.tagList.size()) return 0;
    NBTBase data = tags.tagList.get(tagID);
    return data.getId() == Constants.NBT.TAG_INT ? ((NBTTagInt)data).func_150287_d() : 0;
  }

  public static @Nonnull ArrayList<Integer> readIntList(NBTTagList tags)
  {
    ArrayList<Integer> list = new ArrayList<>();
    // the element type of the list, not the list's own tag id
    if(tags == null || (tags.func_150303_d() != Constants.NBT.TAG_INT)) return list;
    for(NBTBase tag : tags.tagList) list.add(((NBTTagInt)tag).func_150287_d());
    return list;
  }

  public static float readFloat(NBTTagList tags, int tagID)
  {
    if(tags == null || tagID < 0 || tagID >= tags.tagList.size()) return 0;
    NBTBase data = tags.tagList.get(tagID);
    // A tag of another type at that index, such as an int, also gives 0 and is not converted to a
    // float.
    return data.getId() == Constants.NBT.TAG_FLOAT ? ((NBTTagFloat)data).func_150288_h() : 0;
  }

  public static @Nonnull ArrayList<Float> readFloatList(NBTTagList tags)
  {
    ArrayList<Float> list = new ArrayList<>();
    if(tags == null || (tags.func_150303_d() != Constants.NBT.TAG_FLOAT)) return list;
    for(NBTBase tag : tags.tagList) list.add(((NBTTagFloat)tag).func_150288_h());
    return list;
  }

  public static @Nonnull ArrayList<String> readStringList(NBTTagList tags)
  {
    ArrayList<String> list = new ArrayList<>();
    // A list of any other element type gives an empty result rather than failing on the cast
    // below.
    if(tags == null || (tags.func_150303_d() != Constants.NBT.TAG_STRING)) return list;
    for(NBTBase tag : tags.tagList) list.add(((NBTTagString)tag).func_150285_a_());
    return list;
  }

}
