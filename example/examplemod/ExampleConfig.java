/*
 * The example mod's settings: one field for each built-in annotation, several of them synced to
 * the clients that have the example mod.
 */
package examplemod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import ml.luxinfine.config.Config;
import ml.luxinfine.config.ConfigBoolean;
import ml.luxinfine.config.ConfigClass;
import ml.luxinfine.config.ConfigClassCollection;
import ml.luxinfine.config.ConfigCustom;
import ml.luxinfine.config.ConfigCustomCollection;
import ml.luxinfine.config.ConfigCustomStack;
import ml.luxinfine.config.ConfigCustomStackCollection;
import ml.luxinfine.config.ConfigFloat;
import ml.luxinfine.config.ConfigFloatCollection;
import ml.luxinfine.config.ConfigInt;
import ml.luxinfine.config.ConfigIntCollection;
import ml.luxinfine.config.ConfigLocation;
import ml.luxinfine.config.ConfigString;
import ml.luxinfine.config.ConfigStringCollection;
import ml.luxinfine.config.objects.CustomClass;
import ml.luxinfine.config.objects.CustomClassList;
import ml.luxinfine.config.objects.CustomConfig;
import ml.luxinfine.config.objects.CustomConfigList;
import ml.luxinfine.config.objects.CustomStack;
import ml.luxinfine.config.objects.CustomStackList;
import ml.luxinfine.helper.utils.objects.Location;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * The name and requiredMods given here are the same values ExampleHost puts into its ASM table by
 * hand, so the two must be changed together.
 */
@Config(name = "Example", requiredMods = "examplemod")
public class ExampleConfig
{
    @ConfigBoolean(comment = "Whether the example is on", syncable = true)
    public static boolean enabled = true;
    /**
     * A value outside 1..64 in the file is clamped to the nearest bound. LoadAtStartTest shows
     * this for an upper bound, where 99 against a max of 10 becomes 10.
     */
    @ConfigInt(min = 1, max = 64, syncable = true)
    public static int maxCount = 16;
    /**
     * Without syncable the value is only read from the local file and is not sent to clients.
     */
    @ConfigFloat(min = 0, max = 1)
    public static float chance = 0.25f;
    @ConfigString(category = "text", syncable = true)
    public static String greeting = "Hello";
    @ConfigStringCollection(category = "text", syncable = true)
    public static Collection<String> motd = new ArrayList<>(Arrays.asList("Welcome", "Have fun"));
    /**
     * An entry below 0 is clamped to 0; ConfigReadRulesTest shows -3 becoming 0 while a non-number
     * is skipped.
     */
    @ConfigIntCollection(min = 0, syncable = true)
    public static Collection<Integer> levels = new ArrayList<>(Arrays.asList(1, 5, 10));
    @ConfigFloatCollection(syncable = true)
    public static Collection<Float> multipliers = new ArrayList<>(Arrays.asList(1.0f, 1.5f));
    @ConfigClass
    public static CustomClass entityFilter = new CustomClass("net\\.minecraft\\.entity\\..*");
    @ConfigClassCollection
    public static CustomClassList ignoredClasses = new CustomClassList("java.lang.String");
    /**
     * The template has four colon-separated parts; ConfigReadRulesTest shows that a three-part
     * template is rejected and leaves the field null.
     */
    @ConfigLocation
    public static Location spawn = Location.create("0:100:64:-20");
    @ConfigCustomStack(category = "items", syncable = true)
    public static CustomStack reward = CustomStack.parseItemStack("minecraft:stone:2:3");
    @ConfigCustomStackCollection(category = "items", syncable = true)
    public static CustomStackList allowed = new CustomStackList("minecraft:stone:1-4");
    @ConfigCustom(syncable = true)
    public static NamedValue limit = new NamedValue();
    @ConfigCustomCollection(syncable = true)
    public static NamedValueList aliases = new NamedValueList();

    /**
     * A name=value pair, speed=1.5 unless the file says otherwise.
     */
    public static class NamedValue extends CustomConfig
    {
        public String name = "speed";
        public String value = "1.5";

        @Override
        public void writeToString(StringBuilder s)
        {
            // The written form is toString's name=value, which is exactly what readFromString
            // splits again.
            s.append(this);
        }

        @Override
        public void readFromString(List<String> comments, String cfgName, String fieldName, String cfgValue)
        {
            // An empty value keeps the current pair without adding any comment.
            if (cfgValue.isEmpty()) return;
            // The limit of 2 splits only at the first '='. For example, "a=b=c" gives name "a" and
            // value "b=c", and text with no '=' gives one part, which takes the else branch and
            // leaves both fields as they were.
            String[] pair = cfgValue.split("=", 2);
            if (pair.length == 2)
            {
                name = pair[0];
                value = pair[1];
            }
            else comments.add("Expected name=value, keeping " + this);
        }

        @Override
        public void writeToNBT(NBTTagCompound nbt)
        {
            // These keys must match the ones readFromNBT reads.
            nbt.setString("name", name);
            nbt.setString("value", value);
        }

        @Override
        public void readFromNBT(String cfgName, String fieldName, NBTTagCompound nbt)
        {
            name = nbt.getString("name");
            value = nbt.getString("value");
        }

        @Override
        public String toString()
        {
            // This string serves as the file form in writeToString and is also used in the
            // comments added when a value is kept or skipped.
            return name + "=" + value;
        }
    }

    /**
     * A list of name=value pairs.
     */
    public static class NamedValueList extends CustomConfigList
    {
        /**
         * The list is final, so each read clears and refills this same list instead of replacing
         * it.
         */
        public final List<NamedValue> values = new ArrayList<>();

        public NamedValueList()
        {
            // The default pair is used only until a read, because both readFromString and
            // readFromNBT clear the list first.
            NamedValue home = new NamedValue();
            home.name = "home";
            home.value = "spawn";
            values.add(home);
        }

        @Override
        public void writeToString(ArrayList<String> list)
        {
            for (NamedValue value : values) list.add(value.toString());
        }

        @Override
        public void readFromString(List<String> comments, String cfgName, String fieldName, ArrayList<String> list)
        {
            // Clearing first makes the file's lines replace the defaults rather than add to them;
            // an empty file list leaves no pairs at all.
            values.clear();
            for (String line : list)
            {
                // Lines with no '=' are skipped here with their own comment, so NamedValue's else
                // branch is never reached from this loop. A bare "=" still passes and gives an
                // empty name and value.
                if (!line.contains("="))
                {
                    comments.add("Expected name=value, skipping " + line);
                    continue;
                }
                NamedValue value = new NamedValue();
                value.readFromString(comments, cfgName, fieldName, line);
                values.add(value);
            }
        }

        @Override
        public void writeToNBT(NBTTagList nbt)
        {
            // Each pair becomes one compound tag, in list order, which readFromNBT reads back by
            // index.
            for (NamedValue value : values)
            {
                NBTTagCompound tag = new NBTTagCompound();
                value.writeToNBT(tag);
                nbt.appendTag(tag);
            }
        }

        @Override
        public void readFromNBT(String cfgName, String fieldName, NBTTagList nbt)
        {
            values.clear();
            for (int i = 0; i < nbt.tagCount(); i++)
            {
                NamedValue value = new NamedValue();
                value.readFromNBT(cfgName, fieldName, nbt.getCompoundTagAt(i));
                values.add(value);
            }
        }

        @Override
        public String toString()
        {
            // List.toString wraps the pairs in brackets, giving for example [home=spawn].
            return values.toString();
        }
    }
}
