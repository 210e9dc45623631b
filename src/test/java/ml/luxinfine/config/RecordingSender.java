package ml.luxinfine.config;

import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.command.ICommandSender;

/**
 * A command sender that keeps the lines it receives; also writes the .cfg files the tests edit.
 */
public class RecordingSender implements ICommandSender
{
    public final BlockingQueue<String> replies = new LinkedBlockingQueue<>();

    @Override
    public String getCommandSenderName()
    {
        return "Tester";
    }

    @Override
    public void addChatMessage(String message)
    {
        replies.add(message);
    }

    public String next() throws InterruptedException
    {
        String line = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no reply", line);
        return line;
    }

    /**
     * @return the lines up to and including the end line of a reload
     */
    public List<String> untilEnd() throws InterruptedException
    {
        List<String> lines = new ArrayList<>();
        do
        {
            lines.add(replies.poll(10, TimeUnit.SECONDS));
            assertNotNull("no end line after " + lines, lines.get(lines.size() - 1));
        }
        while (!lines.get(lines.size() - 1).startsWith("Reload finished in"));
        // The reload ends its background work just after this line.
        ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);
        return lines;
    }

    public static File writeConfig(String folder, String name, String text) throws IOException
    {
        File file = new File("config/" + folder + "/" + name + ".cfg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getParentFile();
    }
}
