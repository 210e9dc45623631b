// Stand-in for the maker's helper package ml.luxinfine.helper (not served by any registry): a small working replacement of the members this mod calls.
package ml.luxinfine.helper.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.command.ICommandSender;

public class MsgUtils
{
    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();

    /**
     * @return the line for key from the mod's lang file for lang (else en_US, else the key itself),
     * with the arguments filled in for its %s
     */
    public static String translate(String key, String lang, Object... args)
    {
        String line = lines(lang == null ? "en_US" : lang).getOrDefault(key, lines("en_US").getOrDefault(key, key));
        return args.length == 0 ? line : String.format(line, args);
    }

    public static void send(ICommandSender sender, String key, Object... args)
    {
        sender.addChatMessage(translate(key, LangUtils.getLanguage(sender), args));
    }

    private static Map<String, String> lines(String lang)
    {
        return LANGUAGES.computeIfAbsent(lang, l -> {
            Map<String, String> result = new HashMap<>();
            InputStream in = MsgUtils.class.getResourceAsStream("/assets/configuration/lang/" + l + ".lang");
            if (in == null) return result;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
            {
                for (String line; (line = reader.readLine()) != null; )
                {
                    int equals = line.indexOf('=');
                    if (equals > 0 && !line.startsWith("#")) result.put(line.substring(0, equals).trim(), line.substring(equals + 1));
                }
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
            return result;
        });
    }
}
