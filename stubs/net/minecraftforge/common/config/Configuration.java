// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * A .cfg file in Forge's text format:
 * <pre>
 * general {
 *     # comment
 *     B:flag=true
 *     I:count=5
 *     S:name=text
 *     S:names &lt;
 *         first
 *         second
 *      &gt;
 * }
 * </pre>
 * A key missing from the file gets the default, which save() writes; a present key is read as the
 * user left it.
 */
public class Configuration
{
    private final File file;
    private final Map<String, Map<String, Property>> categories = new TreeMap<>();

    /**
     * The constructor only stores the file, unlike Forge's Configuration, which loads the file as
     * soon as it is built; here load() must be called before any getter can see values from the
     * file.
     */
    public Configuration(File file)
    {
        this.file = file;
    }

    public File getConfigFile()
    {
        return file;
    }

    public void load()
    {
        categories.clear();
        // A missing file leaves no categories here and creates nothing until save() runs, whereas
        // Forge creates the parent folders and an empty file while loading.
        if (!file.isFile()) return;
        List<String> lines;
        try
        {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        Map<String, Property> category = null;
        Property list = null;
        for (String raw : lines)
        {
            String line = raw.trim();
            if (list != null)
            {
                if (line.equals(">")) list = null;
                else list.values.add(line);
            }
            else if (line.isEmpty() || line.startsWith("#")) continue;
            else if (line.endsWith("{")) category = categories.computeIfAbsent(unquote(line.substring(0, line.length() - 1)), c -> new LinkedHashMap<>());
            else if (line.equals("}")) category = null;
            else if (category != null && line.length() > 2 && line.charAt(1) == ':')
            {
                Property property = new Property(line.charAt(0));
                int equals = line.indexOf('=');
                if (equals < 0 && line.endsWith("<"))
                {
                    property.isList = true;
                    list = property;
                    category.put(unquote(line.substring(2, line.length() - 1)), property);
                }
                else if (equals > 0)
                {
                    property.values.add(line.substring(equals + 1));
                    category.put(unquote(line.substring(2, equals)), property);
                }
            }
        }
    }

    public void save()
    {
        StringBuilder out = new StringBuilder("# Configuration file\n");
        categories.forEach((name, properties) -> {
            out.append('\n').append(quote(name)).append(" {\n");
            properties.forEach((key, property) -> {
                if (!property.comment.isEmpty())
                    for (String comment : property.comment.split("\n")) out.append("    # ").append(comment).append('\n');
                out.append("    ").append(property.type).append(':').append(quote(key));
                if (property.isList)
                {
                    out.append(" <\n");
                    for (String value : property.values) out.append("        ").append(value).append('\n');
                    out.append("     >\n");
                }
                else out.append('=').append(property.values.get(0)).append('\n');
            });
            out.append("}\n");
        });
        try
        {
            if (file.getParentFile() != null) Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    public boolean getBoolean(String name, String category, boolean defaultValue, String comment)
    {
        String value = get(name, category, 'B', comment, false, String.valueOf(defaultValue)).get(0);
        return value.equalsIgnoreCase("true") || (!value.equalsIgnoreCase("false") && defaultValue);
    }

    public int getInt(String name, String category, int defaultValue, int minValue, int maxValue, String comment)
    {
        return getNumber(name, category, 'I', defaultValue, minValue, maxValue, comment, Integer::parseInt);
    }

    public float getFloat(String name, String category, float defaultValue, float minValue, float maxValue, String comment)
    {
        return getNumber(name, category, 'S', defaultValue, minValue, maxValue, comment, Float::parseFloat);
    }

    /**
     * @return the value in the file clamped into min..max, or the default when it is not a number
     */
    private <T extends Comparable<T>> T getNumber(String name, String category, char type, T defaultValue, T minValue, T maxValue, String comment, Function<String, T> parse)
    {
        String value = get(name, category, type, comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]", false, String.valueOf(defaultValue)).get(0);
        T result;
        try
        {
            result = parse.apply(value.trim());
        }
        catch (NumberFormatException e)
        {
            result = defaultValue;
        }
        return result.compareTo(minValue) < 0 ? minValue : result.compareTo(maxValue) > 0 ? maxValue : result;
    }

    public String getString(String name, String category, String defaultValue, String comment)
    {
        return get(name, category, 'S', comment, false, defaultValue).get(0);
    }

    public String[] getStringList(String name, String category, String[] defaultValues, String comment)
    {
        return get(name, category, 'S', comment, true, defaultValues).toArray(new String[0]);
    }

    private List<String> get(String name, String category, char type, String comment, boolean isList, String... defaults)
    {
        Property property = categories.computeIfAbsent(category, c -> new LinkedHashMap<>()).get(name);
        if (property == null || property.isList != isList)
        {
            property = new Property(type);
            property.isList = isList;
            property.values.addAll(Arrays.asList(defaults));
            categories.get(category).put(name, property);
        }
        property.comment = comment == null ? "" : comment.trim();
        return property.values;
    }

    private static String quote(String name)
    {
        return name.matches("[\\w.-]+") ? name : '"' + name + '"';
    }

    private static String unquote(String name)
    {
        name = name.trim();
        return name.length() > 1 && name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1) : name;
    }

    private static class Property
    {
        final char type;
        final List<String> values = new ArrayList<>();
        boolean isList;
        String comment = "";

        Property(char type)
        {
            this.type = type;
        }
    }
}
