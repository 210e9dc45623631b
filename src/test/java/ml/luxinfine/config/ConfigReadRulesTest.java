/*
 * Registers Rules under the Luxinfine folder, writes a Rules.cfg holding good and deliberately bad
 * entries, reloads it once before all tests and keeps every reply line. Each test then checks
 * field values and replies from that single reload, so the tests share state and none of them
 * reloads again. The fields cover a wrong annotation-to-type pairing, number ranges, templates
 * that fail to parse, class patterns, stack ranges and custom entries, both present in the file
 * and absent from it.
 */
package ml.luxinfine.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ml.luxinfine.config.objects.CustomClass;
import ml.luxinfine.config.objects.CustomClassList;
import ml.luxinfine.config.objects.CustomConfig;
import ml.luxinfine.config.objects.CustomConfigList;
import ml.luxinfine.config.objects.CustomStack;
import ml.luxinfine.config.objects.CustomStackList;
import ml.luxinfine.helper.utils.objects.Location;

import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of reading a field that loading at start rests on.
 */
public class ConfigReadRulesTest
{
    /**
     * This entry's file form is the raw text, so whatever follows the '=' becomes text unchanged.
     */
    public static class Entry extends CustomConfig
    {
        public String text = "none";

        @Override
        public void writeToString(StringBuilder s)
        {
            s.append(text);
        }

        @Override
        public void readFromString(List<String> comments, String cfgName, String fieldName, String cfgValue)
        {
            text = cfgValue;
        }
    }

    /**
     * readFromString adds to items without clearing, so a read appends to whatever the list
     * already holds.
     */
    public static class Entries extends CustomConfigList
    {
        public final List<String> items = new ArrayList<>();

        @Override
        public void writeToString(ArrayList<String> list)
        {
            list.addAll(items);
        }

        @Override
        public void readFromString(List<String> comments, String cfgName, String fieldName, ArrayList<String> list)
        {
            items.addAll(list);
        }
    }

    public static class Rules
    {
        /**
         * An int annotation on a String field is used to provoke a read error for this one field.
         */
        @ConfigInt
        public static String wrongType = "kept";
        /**
         * The file gives -3, x, 5 and 20, which must come out as 0, a skip, 5 and 10.
         */
        @ConfigIntCollection(min = 0, max = 10)
        public static List<Integer> ints = new ArrayList<>();
        /**
         * A Set is used, so the check ignores order; the file's 2.5 is clamped to 1 and y is
         * skipped.
         */
        @ConfigFloatCollection(min = 0, max = 1)
        public static Set<Float> floats = new HashSet<>();
        /**
         * Because the default range covers every float, -1.5 passes without any reply line.
         */
        @ConfigFloatCollection
        public static List<Float> anyFloats = new ArrayList<>();
        /**
         * This field and the others declared without a value start null; the assertions show that
         * a successful read gives them a value, while a bad template leaves them null.
         */
        @ConfigLocation
        public static Location location;
        @ConfigCustomStack
        public static CustomStack stack;
        @ConfigClass
        public static CustomClass pattern;
        @ConfigClassCollection
        public static CustomClassList patterns;
        @ConfigCustomStackCollection
        public static CustomStackList stacks;
        @ConfigCustom
        public static Entry entry;
        /**
         * Rules.cfg has no line for this field.
         */
        @ConfigCustom
        public static Entry fresh = new Entry();
        @ConfigCustomCollection
        public static Entries entries;
    }

    /**
     * Filled once by read and shared by every test.
     */
    private static List<String> replies;

    @BeforeClass
    public static void read() throws Exception
    {
        ConfigUtils.registerConfig(Rules.class, "Luxinfine", "Rules");
        // writeConfig returns the folder, not the file, which is what reloadConfig takes.
        File folder = RecordingSender.writeConfig("Luxinfine", "Rules", "general {\n"
                + "    S:ints <\n        -3\n        x\n        5\n        20\n     >\n"
                + "    S:floats <\n        2.5\n        0.5\n        y\n     >\n"
                + "    S:anyFloats <\n        0\n        -1.5\n     >\n"
                + "    S:location=0:1:2\n    S:stack=minecraft:stone:x:1\n    S:pattern=java\\.util\\..*Map\n"
                + "    S:patterns <\n        java.lang.String\n        .*List\n     >\n"
                + "    S:stacks <\n        minecraft:stone:2-4\n        minecraft:stone:7\n     >\n"
                + "    S:entry=hello\n    S:entries <\n        one\n        two\n     >\n}\n");
        // This is set after registering and before the reload; because the file has no line for
        // fresh, the value must survive the reload.
        Rules.fresh.text = "first";
        RecordingSender sender = new RecordingSender();
        ConfigUtils.reloadConfig(sender, folder, "Rules", true);
        // untilEnd returns only once the "Reload finished in" line has arrived.
        replies = sender.untilEnd();
    }

    @Test
    public void aFieldOfTheWrongTypeIsLoggedAndSkipped()
    {
        assertEquals("kept", Rules.wrongType);
        assertTrue(replies.toString(), replies.stream().anyMatch(line -> line.startsWith("Cannot read the field public static java.lang.String " + Rules.class.getName() + ".wrongType of Rules.cfg: ")));
        // The last reply is the end line, so the line before it shows that the reload still
        // reports success despite the failed field.
        assertEquals("The config Luxinfine#Rules was reloaded successfully", replies.get(replies.size() - 2));
    }

    @Test
    public void numberCollectionsClampAndSkipBadEntriesWithALineEach()
    {
        // -3 is clamped to 0, x is skipped, 5 is kept and 20 is clamped to 10, with order kept.
        assertEquals(Arrays.asList(0, 5, 10), Rules.ints);
        assertEquals(new HashSet<>(Arrays.asList(1f, 0.5f)), Rules.floats);
        assertEquals(Arrays.asList(0f, -1.5f), Rules.anyFloats);
        assertTrue(replies.containsAll(Arrays.asList(
                "\u00A74[Luxinfine#Rules:ints] The values must be greater than or equal to 0. Use 0 value",
                "\u00A74[Luxinfine#Rules:ints] The value must be a integer, skip!",
                "\u00A74[Luxinfine#Rules:ints] The values must be less than or equal to 10. Use 10 value",
                "\u00A74[Luxinfine#Rules:floats] The values must be less than or equal to 1.0. Use 1.0 value",
                "\u00A74[Luxinfine#Rules:floats] The value must be a float, skip!")));
        // No reply line names anyFloats, so in-range values produce no message.
        assertFalse(replies.toString(), replies.toString().contains("anyFloats"));
    }

    @Test
    public void badLocationAndItemTemplateAreLogged()
    {
        assertNull(Rules.location);
        assertNull(Rules.stack);
        assertTrue(replies.containsAll(Arrays.asList(
                "\u00A74[Luxinfine#Rules:location] Invalid Location template. Set value to null",
                "\u00A74[Luxinfine#Rules:stack] Invalid stackSize ItemStack template!")));
    }

    @Test
    public void classStackAndCustomFieldsReadTheirValues()
    {
        // The pattern java\.util\..*Map matches java.util.HashMap.
        assertTrue(Rules.pattern.equals(HashMap.class));
        assertTrue(Rules.patterns.contains(String.class));
        // .*List matches java.util.ArrayList, and neither pattern matches HashMap.
        assertTrue(Rules.patterns.contains(ArrayList.class));
        assertFalse(Rules.patterns.contains(HashMap.class));
        Item stone = Item.getItemFromBlock(Blocks.stone);
        // Damage 3 lies in 2-4 and 7 matches the single value exactly, while 5 is in neither
        // entry.
        assertTrue(Rules.stacks.containsItem(new ItemStack(stone, 1, 3)));
        assertTrue(Rules.stacks.containsItem(new ItemStack(stone, 1, 7)));
        assertFalse(Rules.stacks.containsItem(new ItemStack(stone, 1, 5)));
        assertEquals("hello", Rules.entry.text);
        // A custom field missing from the file gets its current value written as the default.
        assertEquals("first", Rules.fresh.text);
        assertEquals(Arrays.asList("one", "two"), Rules.entries.items);
    }
}
