/*
 * Tests that a class pattern matches a class when its regex matches the class's full name, while a
 * plain string matches only the exact pattern text.
 */
package ml.luxinfine.config.objects;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;

/**
 * Class patterns.
 */
public class CustomClassTest
{
    @Test
    public void matchesAClassByRegexOverItsFullNameAndAStringByExactText()
    {
        CustomClass pattern = new CustomClass("java\\.util\\..*Map");
        assertTrue(pattern.equals(HashMap.class));
        assertFalse(pattern.equals(List.class));
        // The regex must match the whole name, so "HashMap" alone fails on java.util.HashMap.
        assertFalse(new CustomClass("HashMap").equals(HashMap.class));
        assertTrue(pattern.equals("java\\.util\\..*Map"));
        // A string is compared with the pattern text itself, not run through the regex.
        assertFalse(pattern.equals("java.util.HashMap"));
    }

    @Test
    public void listContainsByPatternOrText()
    {
        CustomClassList list = new CustomClassList("java\\.util\\..*Map");
        list.addClasses(String.class);
        assertTrue(list.contains(TreeMap.class));
        assertTrue(list.contains(String.class));
        assertFalse(list.contains(Integer.class));
        // Found because `addClasses` stored String by its full name, while a name that the regex
        // would match is not found as text.
        assertTrue(list.contains("java.lang.String"));
        assertFalse(list.contains("java.util.TreeMap"));
    }
}
