/*
 * Tests item templates written as "mod:item", then optional size and meta parts, then optional NBT
 * in braces. With one extra part that part is the meta; with two they are size then meta. The meta
 * may be a single number, a range "a-b" or "*" for any. The tests cover parsing, the logged reason
 * for each bad template, `toString` parsing back to the same stack, matching items and other
 * templates, expanding a range into item stacks, and the list type with its NBT round trip.
 * `assertStack` checks the item, size, meta bounds and tag against the expected values.
 */
package ml.luxinfine.config.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

/**
 * Item templates.
 */
public class CustomStackTest
{
    private static final Item STONE = Item.getItemFromBlock(Blocks.stone);

    @Test
    public void parsesEachTemplateForm()
    {
        // No meta part gives size 1 and bounds {0, 0}.
        assertStack(CustomStack.parseItemStack("minecraft:stone"), 1, 0, 0, null);
        assertStack(CustomStack.parseItemStack("minecraft:stone:3"), 1, 3, 3, null);
        assertStack(CustomStack.parseItemStack("minecraft:stone:2-4"), 1, 2, 4, null);
        // "*" is kept as bounds {-1, -1}, which later matches any meta.
        assertStack(CustomStack.parseItemStack("minecraft:stone:*"), 1, -1, -1, null);
        // The NBT block follows the meta part directly, with no colon.
        assertStack(CustomStack.parseItemStack("minecraft:stone:5:2{display:{Name:\"Gem\"}}"), 5, 2, 2, tag("{display:{Name:\"Gem\"}}"));
        assertStack(CustomStack.parseItemStack("minecraft:stone:5:1-3"), 5, 1, 3, null);
    }

    @Test
    public void rejectsBadTemplatesWithTheReason()
    {
        // Each bad template with the start of its expected reason. Errors cover a missing
        // namespace, five parts, a non-numeric size, a three-part range, a non-numeric range, a
        // non-numeric meta, and unclosed NBT, whose reason goes on after the trailing space.
        String[][] cases = {{"stone", "Invalid ItemStack template!"}, {"a:b:1:2:3", "Invalid ItemStack template!"},
                {"minecraft:stone:x:1", "Invalid stackSize ItemStack template!"}, {"minecraft:stone:1-2-3", "Invalid metaBounds ItemStack template!"},
                {"minecraft:stone:a-b", "Invalid metaBounds ItemStack template!"}, {"minecraft:stone:q", "Invalid metaBounds ItemStack template!"},
                {"minecraft:stone{Name:", "Invalid nbtTags ItemStack template! "}};
        for (String[] c : cases)
        {
            List<String> log = new ArrayList<>();
            // The two-argument form returns null and logs exactly one reason.
            assertNull(c[0], CustomStack.parseItemStack(c[0], log));
            assertEquals(c[0], 1, log.size());
            assertTrue(c[0] + ": " + log.get(0), log.get(0).startsWith(c[1]));
        }
    }

    @Test
    public void toStringParsesBackToTheSameStack()
    {
        // Covers a lone meta, a size with meta 0, the default stack, a range, and a wildcard with
        // a tag whose string holds a space.
        CustomStack[] stacks = {new CustomStack(STONE, 1, 3, null), new CustomStack(STONE, 5, 0, null), new CustomStack(STONE, 1, 0, null),
                new CustomStack(STONE, 2, 1, 4, null), new CustomStack(STONE, 1, -1, -1, tag("{a:1,b:\"x y\"}"))};
        for (CustomStack stack : stacks)
        {
            CustomStack back = CustomStack.parseItemStack(stack.toString());
            // Compares item, size, bounds and tag rather than the objects themselves.
            assertStack(back, stack.getStackSize(), stack.getMetaBounds()[0], stack.getMetaBounds()[1], stack.hasTag() ? stack.getTag() : null);
        }
        // Size 1, meta 0 and no tag print as the bare item name.
        assertEquals("minecraft:stone", new CustomStack(STONE, 1, 0, null).toString());
    }

    @Test
    public void matchesItemsInsideTheMetaRangeWithTheSameTag()
    {
        // Matches stone with meta 2 to 4 whose tag equals {a:1}.
        CustomStack range = CustomStack.parseItemStack("minecraft:stone:2-4{a:1}");
        assertTrue(range.equals(withTag(new ItemStack(STONE, 1, 3), "{a:1}")));
        assertFalse(range.equals(withTag(new ItemStack(STONE, 1, 5), "{a:1}")));
        assertFalse(range.equals(withTag(new ItemStack(STONE, 1, 3), "{a:2}")));
        // A template with no tag ignores the item's tag, and "*" ignores its meta.
        assertTrue(CustomStack.parseItemStack("minecraft:stone:*").equals(withTag(new ItemStack(STONE, 1, 9), "{a:2}")));
        // Given only an item or a block, the meta range is not checked; given a meta, it must lie
        // in 2 to 4.
        assertTrue(range.equals(STONE));
        assertTrue(range.equals(Blocks.stone));
        assertTrue(range.equals(Blocks.stone, 4));
        assertFalse(range.equals(Blocks.stone, 1));
        // Two templates match only with equal bounds, so 2-4 against 2-5 fails.
        assertTrue(range.equals(CustomStack.parseItemStack("minecraft:stone:2-4{a:1}")));
        assertFalse(range.equals(CustomStack.parseItemStack("minecraft:stone:2-5{a:1}")));
    }

    @Test
    public void toMCStacksExpandsARange()
    {
        // Size 3 over meta 2 to 4 expands to three stacks with meta 2, 3 and 4, each of size 3.
        List<ItemStack> stacks = CustomStack.parseItemStack("minecraft:stone:3:2-4").toMCStacks();
        assertEquals(3, stacks.size());
        for (int i = 0; i < 3; i++)
        {
            assertEquals(2 + i, stacks.get(i).getItemDamage());
            assertEquals(3, stacks.get(i).stackSize);
        }
        // A wildcard expands to a single stack.
        assertEquals(1, CustomStack.parseItemStack("minecraft:stone:*").toMCStacks().size());
        assertEquals(5, CustomStack.parseItemStack("minecraft:stone:5").toMCStacks().get(0).getItemDamage());
    }

    @Test
    public void stackListAddsRemovesFindsAndKeepsItsNbt()
    {
        List<String> log = new ArrayList<>();
        // "stone" is rejected with one log line and skipped, so the list starts with just the 1-2
        // range.
        CustomStackList list = new CustomStackList(log, "minecraft:stone:1-2", "stone");
        assertEquals(1, log.size());
        list.addItems(new ItemStack(STONE, 1, 7));
        assertEquals(2, list.getSize());
        assertTrue(list.containsItem(new ItemStack(STONE, 1, 2)));
        // Meta 7 is found through the item added above, not through the range.
        assertTrue(list.containsBlock(Blocks.stone, 7));
        assertFalse(list.containsItem(new ItemStack(STONE, 1, 5)));

        // Goes through NBT text and back, so the NBT text form must also keep both entries.
        CustomStackList back = CustomStackList.readFromNBT((NBTTagCompound) JsonToNBT.func_150315_a(list.writeToNBT().toString()));
        assertEquals(2, back.getSize());
        assertTrue(back.containsItem(new ItemStack(STONE, 1, 1)));
        assertTrue(back.containsItem(new ItemStack(STONE, 1, 7)));

        // Returns how many entries were removed: here 1, leaving only the range.
        assertEquals(1, list.removeItems(new ItemStack(STONE, 1, 7)));
        assertFalse(list.containsItem(new ItemStack(STONE, 1, 7)));
        assertEquals(1, list.getSize());
    }

    private static void assertStack(CustomStack stack, int size, int fromMeta, int toMeta, NBTTagCompound tag)
    {
        assertEquals(STONE, stack.getItem());
        assertEquals(size, stack.getStackSize());
        assertArrayEquals(new int[] {fromMeta, toMeta}, stack.getMetaBounds());
        assertEquals(tag, stack.hasTag() ? stack.getTag() : null);
    }

    private static NBTTagCompound tag(String text)
    {
        return (NBTTagCompound) JsonToNBT.func_150315_a(text);
    }

    private static ItemStack withTag(ItemStack stack, String text)
    {
        // Sets the tag directly on the stack so a matching test can give it a tag in one
        // expression.
        stack.stackTagCompound = tag(text);
        return stack;
    }
}
