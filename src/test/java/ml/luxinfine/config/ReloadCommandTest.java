/*
 * Exercises CommandReload against two configs in different folders: argument forms, usage and
 * not-found replies, tab completion, and the Pre and Post ConfigReloadEvents. A reader for the
 * Gated annotation blocks on a latch while a test holds it closed, which keeps a reload running so
 * that a second command meets the busy reply. Reloads run off the calling thread, so tests wait on
 * the sender's end line, and the shared state used across threads is volatile or copy-on-write.
 */
package ml.luxinfine.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import ml.luxinfine.config.commands.CommandReload;
import ml.luxinfine.config.events.ConfigReloadEvent;

import net.minecraftforge.common.MinecraftForge;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reload command, its tab completion and the reload events.
 */
public class ReloadCommandTest
{
    /**
     * Marks a field whose reader waits on the gate latch.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Gated {}

    public static class Alpha
    {
        @ConfigInt
        public static int value = 1;
        @Gated
        public static int gated;
    }

    public static class Beta
    {
        @ConfigInt
        public static int value = 1;
    }

    /**
     * The latch is set and cleared by the test thread and awaited by the reload's thread, so
     * volatile makes each change visible there.
     */
    private static volatile CountDownLatch gate;
    /**
     * Events are added from the reload's thread while tests read them, so a copy-on-write list is
     * used.
     */
    private static final List<ConfigReloadEvent> EVENTS = new CopyOnWriteArrayList<>();
    private final CommandReload command = new CommandReload();
    private final RecordingSender sender = new RecordingSender();

    @BeforeClass
    public static void register()
    {
        ConfigUtils.registerConfig(Alpha.class, "Luxinfine", "Alpha");
        ConfigUtils.registerConfig(Beta.class, "Other", "Beta");
        // Holds Alpha's read while a test keeps the gate closed.
        ConfigUtils.registerConfigReader(Gated.class, (annotation, keys, sender, config, clazz, field, file, category) -> {
            // With gate null, reads pass straight through.
            if (gate != null) gate.await();
        });
        MinecraftForge.EVENT_BUS.register(new Recorder());
    }

    public static class Recorder
    {
        @SubscribeEvent
        public void onEvent(ConfigReloadEvent event)
        {
            EVENTS.add(event);
        }
    }

    @Test
    public void reloadRereadsTheEditedFilesAndReplies() throws Exception
    {
        RecordingSender.writeConfig("Luxinfine", "Alpha", "general {\n    I:value=5\n}\n");
        RecordingSender.writeConfig("Other", "Beta", "general {\n    I:value=6\n}\n");
        command.processCommand(sender, new String[] {"all"});
        List<String> replies = sender.untilEnd();
        // There are two success lines plus the end line; the two configs can answer in either
        // order, hence the sorting.
        assertEquals(3, replies.size());
        assertEquals(Arrays.asList("The config Luxinfine#Alpha was reloaded successfully", "The config Other#Beta was reloaded successfully"), sorted(replies.subList(0, 2)));
        assertEquals(5, Alpha.value);
        assertEquals(6, Beta.value);

        RecordingSender.writeConfig("Luxinfine", "Alpha", "general {\n    I:value=7\n}\n");
        command.processCommand(sender, new String[] {"Luxinfine", "Alpha"});
        assertEquals("The config Luxinfine#Alpha was reloaded successfully", sender.untilEnd().get(0));
        assertEquals(7, Alpha.value);

        RecordingSender.writeConfig("Other", "Beta", "general {\n    I:value=8\n}\n");
        // "all Beta" reloads a config named Beta in any folder.
        command.processCommand(sender, new String[] {"all", "Beta"});
        assertEquals(Arrays.asList("The config Other#Beta was reloaded successfully"), sender.untilEnd().subList(0, 1));
        assertEquals(8, Beta.value);

        command.processCommand(sender, new String[] {"nope", "x"});
        assertEquals("Config nope#x not found", sender.next());
        command.processCommand(sender, new String[] {"Luxinfine", "nope"});
        assertEquals("Config Luxinfine#nope not found", sender.next());
        // Each case is rejected: no arguments, a single argument other than "all", and three
        // arguments.
        for (String[] args : new String[][] {{}, {"Luxinfine"}, {"all", "Alpha", "x"}})
        {
            command.processCommand(sender, args);
            assertEquals("Invalid usage. Use /reload all, or /reload <folder|all> <name|all>", sender.next());
        }
    }

    @Test
    public void aReloadWhileOneRunsRepliesBusy() throws Exception
    {
        // The gate is closed before starting, so the "all" reload stays inside Alpha's Gated read.
        gate = new CountDownLatch(1);
        command.processCommand(sender, new String[] {"all"});
        // This second command arrives while the first reload is blocked, so it must get the busy
        // reply.
        command.processCommand(sender, new String[] {"Other", "Beta"});
        assertEquals("A reload is already running, please wait", sender.next());
        // Releasing the gate and draining to the end line let later tests start without a reload
        // in progress.
        gate.countDown();
        sender.untilEnd();
        gate = null;
    }

    @Test
    public void reloadsOneAfterAnotherAreNeverRefusedAsBusy() throws Exception
    {
        // Each reload waits for its end line before the next starts, so 300 rounds check that a
        // reload is no longer counted as running once its end line is seen.
        for (int i = 0; i < 300; i++)
        {
            command.processCommand(sender, new String[] {"Other", "Beta"});
            assertEquals("The config Other#Beta was reloaded successfully", sender.untilEnd().get(0));
        }
    }

    @Test
    public void aFileThatCannotBeLoadedIsReportedAndLeftAsItIs() throws Exception
    {
        // writeConfig is used here only to create the folder and obtain the file path; the bytes
        // are replaced on the next line.
        File file = new File(RecordingSender.writeConfig("Other", "Beta", ""), "Beta.cfg");
        byte[] notUtf8 = {'#', ' ', (byte) 0xcf, '\n'};
        Files.write(file.toPath(), notUtf8);
        EVENTS.clear();
        command.processCommand(sender, new String[] {"Other", "Beta"});
        List<String> replies = sender.untilEnd();
        // Only the error line and the end line arrive, with no success line.
        assertEquals(2, replies.size());
        assertTrue(replies.get(0), replies.get(0).startsWith("Cannot read the config Beta.cfg: "));
        // The file must be left byte for byte as written, not rewritten with defaults.
        assertArrayEquals(notUtf8, Files.readAllBytes(file.toPath()));
        // The Post event is still posted after the failed load.
        assertEquals(ConfigReloadEvent.Phase.Post, EVENTS.get(1).phase);
        // A readable empty file is restored so that later reloads of Beta succeed.
        RecordingSender.writeConfig("Other", "Beta", "");
    }

    @Test
    public void tabCompletesFoldersThenNames()
    {
        // An empty word offers every registered folder plus "all".
        assertEquals(Arrays.asList("Luxinfine", "Other", "all"), sorted(command.addTabCompletionOptions(sender, new String[] {""})));
        // Matching is by prefix without regard to case, so "lu" finds Luxinfine.
        assertEquals(Arrays.asList("Luxinfine", "all"), sorted(command.addTabCompletionOptions(sender, new String[] {"lu"})));
        assertEquals(Arrays.asList("Beta", "all"), sorted(command.addTabCompletionOptions(sender, new String[] {"Other", ""})));
        // After "all", names from every folder are offered.
        assertEquals(Arrays.asList("Alpha", "Beta", "all"), sorted(command.addTabCompletionOptions(sender, new String[] {"all", ""})));
        // A third word gets no completions.
        assertEquals(Collections.emptyList(), command.addTabCompletionOptions(sender, new String[] {"all", "Alpha", ""}));
    }

    @Test
    public void eachConfigGetsPreThenPostWithItsDetails() throws Exception
    {
        EVENTS.clear();
        command.processCommand(sender, new String[] {"all"});
        sender.untilEnd();
        // Four events are expected: a Pre and a Post for each of the two configs. The phase check
        // below requires both Pre events to come before either Post event.
        assertEquals(4, EVENTS.size());
        for (int i = 0; i < 4; i++)
        {
            ConfigReloadEvent event = EVENTS.get(i);
            assertEquals(i < 2 ? ConfigReloadEvent.Phase.Pre : ConfigReloadEvent.Phase.Post, event.phase);
            String name = event.configClass == Alpha.class ? "Alpha" : "Beta";
            assertEquals(name, event.configName);
            assertEquals(new File("config", name.equals("Alpha") ? "Luxinfine" : "Other"), event.directory);
            assertSame(sender, event.getSender().get());
        }
        // The two Pre events must be for different configs, whichever comes first.
        assertEquals(EVENTS.get(0).configClass == Alpha.class ? Beta.class : Alpha.class, EVENTS.get(1).configClass);
    }

    /**
     * Items are compared as sorted strings, so tests do not depend on the order of replies or
     * completions.
     */
    private static List<?> sorted(List<?> list)
    {
        List<String> result = new ArrayList<>();
        for (Object item : list) result.add(item.toString());
        Collections.sort(result);
        return result;
    }
}
