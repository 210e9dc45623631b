// Stand-in for the maker's helper package ml.luxinfine.helper (not served by any registry): a small working replacement of the members this mod calls.
package ml.luxinfine.helper.utils;

import net.minecraft.command.ICommandSender;

public class LangUtils
{
    /**
     * @return the sender's language; the console, a null sender and the stand-in players, whose
     * clients report none, all read en_US
     */
    public static String getLanguage(ICommandSender sender)
    {
        return "en_US";
    }
}
