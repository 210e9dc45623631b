/*
 * Drives the mod's start the same way the host does. It puts LoadConfig into an ASM table, runs
 * onPreLoad and then onPostInit, and checks the defaults written to config/Luxinfine/LoadTest.cfg.
 * It then overwrites the file and runs onPostInit a second time to check that the edited values
 * are read back into the static fields.
 */
package ml.luxinfine.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.common.discovery.ASMDataTable;
import cpw.mods.fml.common.discovery.ModCandidate;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The host starts the mod, which finds the @Config class in the ASM table and reads it.
 */
public class LoadAtStartTest
{
    @Config(name = "LoadTest")
    public static class LoadConfig
    {
        @ConfigBoolean
        public static boolean flag = false;
        /**
         * The edited file gives 99 here, which is clamped to 10.
         */
        @ConfigInt(max = 10)
        public static int count = 3;
        /**
         * The written file stores this float as an S: string entry, not as a float type.
         */
        @ConfigFloat
        public static float ratio = 0.5f;
        @ConfigString(category = "text")
        public static String title = "plain";
        @ConfigStringCollection
        public static List<String> names = new ArrayList<>(Arrays.asList("a", "b"));
    }

    @Test
    public void writesDefaultsThenReadsTheEditedFile() throws Exception
    {
        File file = new File("config/Luxinfine/LoadTest.cfg");
        // Deleting the file first makes the first onPostInit write the defaults; if the file is
        // absent, delete simply returns false.
        file.delete();
        ASMDataTable asm = new ASMDataTable();
        asm.addASMData(new ModCandidate(() -> "TestMod"), Config.class.getName(), LoadConfig.class.getName(), Collections.singletonMap("name", "LoadTest"));
        ConfigurationLib mod = new ConfigurationLib();
        mod.onPreLoad(new FMLPreInitializationEvent(asm));
        mod.onPostInit(new FMLPostInitializationEvent());

        String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Each expected line must be followed by a newline, so a line such as I:count=30 would not
        // match I:count=3.
        for (String line : new String[] {"B:flag=false", "I:count=3", "S:ratio=0.5", "S:title=plain", "S:names <", "        a", "        b"})
            assertTrue(line + " in\n" + written, written.contains(line + "\n"));

        // title goes under the text category, matching its annotation; ratio 2.5 is accepted
        // because ConfigFloat's default range has no practical limit.
        Files.write(file.toPath(), ("general {\n    B:flag=true\n    I:count=99\n    S:ratio=2.5\n    S:names <\n        x\n        y\n        z\n     >\n}\n"
                + "text {\n    S:title=edited\n}\n").getBytes(StandardCharsets.UTF_8));
        mod.onPostInit(new FMLPostInitializationEvent());
        assertTrue(LoadConfig.flag);
        assertEquals(10, LoadConfig.count);
        assertEquals(2.5f, LoadConfig.ratio, 0);
        assertEquals("edited", LoadConfig.title);
        assertArrayEquals(new String[] {"x", "y", "z"}, LoadConfig.names.toArray());
    }
}
