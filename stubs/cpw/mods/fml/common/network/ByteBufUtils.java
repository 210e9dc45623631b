// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package cpw.mods.fml.common.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Strings go as their length and UTF-8 bytes; a tag goes as its text, which JsonToNBT reads back.
 */
public class ByteBufUtils
{
    public static String readUTF8String(ByteBuf from)
    {
        byte[] bytes = new byte[from.readInt()];
        from.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static void writeUTF8String(ByteBuf to, String string)
    {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        to.writeInt(bytes.length);
        to.writeBytes(bytes);
    }

    public static NBTTagCompound readTag(ByteBuf from)
    {
        String text = readUTF8String(from);
        return text.isEmpty() ? null : (NBTTagCompound) JsonToNBT.func_150315_a(text);
    }

    public static void writeTag(ByteBuf to, NBTTagCompound tag)
    {
        writeUTF8String(to, tag == null ? "" : tag.toString());
    }
}
