// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraft.nbt;

/**
 * Reads the text that tags print: {key:value,...}, [value,...], "string", 3 (int), 1b (byte),
 * 1.5f or 1.5 (float); any other bare word is a string.
 */
public class JsonToNBT
{
    private final String text;
    private int pos;

    private JsonToNBT(String text)
    {
        this.text = text;
    }

    /**
     * @throws IllegalArgumentException on text that is not a tag
     */
    public static NBTBase func_150315_a(String text)
    {
        // Text that is not a tag ends in an unchecked IllegalArgumentException here, whereas
        // Minecraft's method declares and throws the checked NBTException.
        JsonToNBT parser = new JsonToNBT(text);
        NBTBase tag = parser.value();
        if (parser.skipSpaces() < text.length()) throw parser.error("end of text");
        return tag;
    }

    private NBTBase value()
    {
        skipSpaces();
        if (pos >= text.length()) throw error("a value");
        char c = text.charAt(pos);
        if (c == '{') return compound();
        if (c == '[') return list();
        if (c == '"') return new NBTTagString(quoted());
        String word = bare(",}]");
        if (word.matches("-?\\d+[bB]")) return new NBTTagByte(Byte.parseByte(word.substring(0, word.length() - 1)));
        if (word.matches("-?\\d{1,10}") && Long.parseLong(word) == (int) Long.parseLong(word)) return new NBTTagInt(Integer.parseInt(word));
        if (word.matches("-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[fF]?") && !word.matches("-?\\d+")) return new NBTTagFloat(Float.parseFloat(word));
        return new NBTTagString(word);
    }

    private NBTTagCompound compound()
    {
        NBTTagCompound tag = new NBTTagCompound();
        pos++;
        if (peek() == '}')
        {
            pos++;
            return tag;
        }
        while (true)
        {
            skipSpaces();
            String key = peek() == '"' ? quoted() : bare(":");
            if (peek() != ':') throw error("':'");
            pos++;
            tag.setTag(key, value());
            char next = peek();
            pos++;
            if (next == '}') return tag;
            if (next != ',') throw error("',' or '}'");
        }
    }

    private NBTTagList list()
    {
        NBTTagList list = new NBTTagList();
        pos++;
        if (peek() == ']')
        {
            pos++;
            return list;
        }
        while (true)
        {
            NBTBase element = value();
            if (list.tagCount() > 0 && element.getId() != list.func_150303_d()) throw error("an element of the list's type");
            list.appendTag(element);
            char next = peek();
            pos++;
            if (next == ']') return list;
            if (next != ',') throw error("',' or ']'");
        }
    }

    private String quoted()
    {
        StringBuilder result = new StringBuilder();
        for (pos++; pos < text.length(); pos++)
        {
            char c = text.charAt(pos);
            if (c == '"')
            {
                pos++;
                return result.toString();
            }
            if (c == '\\' && pos + 1 < text.length()) c = text.charAt(++pos);
            result.append(c);
        }
        throw error("closing '\"'");
    }

    /**
     * @return the trimmed text up to the next of the stop characters, not empty
     */
    private String bare(String stops)
    {
        int start = pos;
        while (pos < text.length() && stops.indexOf(text.charAt(pos)) < 0) pos++;
        String word = text.substring(start, pos).trim();
        if (word.isEmpty()) throw error("a value");
        return word;
    }

    private char peek()
    {
        return skipSpaces() < text.length() ? text.charAt(pos) : '\0';
    }

    private int skipSpaces()
    {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        return pos;
    }

    private IllegalArgumentException error(String expected)
    {
        return new IllegalArgumentException("Invalid NBT text, expected " + expected + " at " + pos + ": " + text);
    }
}
