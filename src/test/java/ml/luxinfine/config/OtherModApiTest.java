/*
 * Covers the API open to another mod, using the folder OwnMod. Registering a class for a folder
 * and name that already have one returns false, and the first class keeps the file. Readers
 * registered for a mod's own field annotations are checked as well: only the first reader for an
 * annotation is used, and a reader that throws is reported on its own line while the other fields
 * are still read.
 */
package ml.luxinfine.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;

import org.junit.Test;

/**
 * Another mod's own folder and its own annotation.
 */
public class OtherModApiTest
{
    public static class First
    {
        @ConfigString
        public static String text = "first";
    }

    public static class Second
    {
        @ConfigString
        public static String text = "second";
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Doubled
    {
        /**
         * The annotation's name is used as the key looked up in the file.
         */
        String name();
    }

    /**
     * The reader registered for this annotation always throws.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Broken {}

    public static class Custom
    {
        @Doubled(name = "base")
        public static int doubled;
        @Broken
        public static int broken = 1;
        @ConfigInt
        public static int plain = 1;
    }

    @Test
    public void ownFolderRefusesASecondClassAndReadsTheFirst() throws Exception
    {
        assertTrue(ConfigUtils.registerConfig(First.class, "OwnMod", "Settings"));
        // The second registration for OwnMod/Settings is refused, so the reload below leaves
        // Second.text at its own value.
        assertFalse(ConfigUtils.registerConfig(Second.class, "OwnMod", "Settings"));
        File folder = RecordingSender.writeConfig("OwnMod", "Settings", "general {\n    S:text=edited\n}\n");
        // A null sender is accepted, and the reload still updates the field.
        ConfigUtils.reloadConfig(null, folder, "Settings", true);
        assertEquals("edited", First.text);
        assertEquals("second", Second.text);
    }

    @Test
    public void ownAnnotationIsReadThroughTheFirstHandler() throws Exception
    {
        // Forge's getInt takes the key, category, default, min, max and comment, so the file's
        // base=21 is read within 0..100 and stored doubled as 42.
        ConfigUtils.registerConfigReader(Doubled.class, (annotation, keys, sender, config, clazz, field, file, category) -> field.setInt(null, 2 * config.getInt(annotation.name(), "general", 0, 0, 100, "")));
        // If this second reader were used it would set -1; the 42 asserted below shows that it is
        // ignored.
        ConfigUtils.registerConfigReader(Doubled.class, (annotation, keys, sender, config, clazz, field, file, category) -> field.setInt(null, -1));
        ConfigUtils.registerConfigReader(Broken.class, (annotation, keys, sender, config, clazz, field, file, category) -> {
            throw new IllegalStateException("boom");
        });
        ConfigUtils.registerConfig(Custom.class, "OwnMod", "Custom");
        File folder = RecordingSender.writeConfig("OwnMod", "Custom", "general {\n    I:base=21\n    I:plain=5\n}\n");
        RecordingSender sender = new RecordingSender();
        ConfigUtils.reloadConfig(sender, folder, "Custom", true);
        // The error line for broken comes first, and the config is still reported as reloaded
        // successfully.
        assertEquals(Arrays.asList("\u00A74[OwnMod#Custom:broken] An exception occurred on reload: boom", "The config OwnMod#Custom was reloaded successfully"), sender.untilEnd().subList(0, 2));
        assertEquals(42, Custom.doubled);
        // broken keeps its initial 1 because its reader threw before any assignment.
        assertEquals(1, Custom.broken);
        // plain is still read although an earlier field's reader failed.
        assertEquals(5, Custom.plain);
    }
}
