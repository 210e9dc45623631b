/*
 * Tests how the client applies a config sync message to the static fields of a config class. The
 * test sets one synced field of each kind on `Client`, then asks `SyncManager` to refresh that
 * class. It then waits for the common ForkJoinPool to go idle, so the message has been applied
 * before the checks run. `Recorder` logs every `ConfigReloadEvent`, and on Pre it blanks the
 * synced fields, so any value seen afterwards must have come from the message. `deliver` encodes a
 * packet and decodes it into a fresh one, then calls the client handler directly; the test uses it
 * to check that a non-syncable field is refused with one warning. It also uses `deliver` to check
 * that a packet for one class waits while another class's packet is still being applied. `EVENTS`,
 * the latch and the `Client` fields are static and shared, so the later steps build on the counts
 * and values left by the earlier ones.
 */
package ml.luxinfine.config.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import ml.luxinfine.config.ConfigBoolean;
import ml.luxinfine.config.ConfigCustom;
import ml.luxinfine.config.ConfigCustomCollection;
import ml.luxinfine.config.ConfigCustomStack;
import ml.luxinfine.config.ConfigCustomStackCollection;
import ml.luxinfine.config.ConfigFloat;
import ml.luxinfine.config.ConfigFloatCollection;
import ml.luxinfine.config.ConfigInt;
import ml.luxinfine.config.ConfigIntCollection;
import ml.luxinfine.config.ConfigString;
import ml.luxinfine.config.ConfigStringCollection;
import ml.luxinfine.config.ConfigurationLib;
import ml.luxinfine.config.events.ConfigReloadEvent;
import ml.luxinfine.config.objects.CustomConfig;
import ml.luxinfine.config.objects.CustomConfigList;
import ml.luxinfine.config.objects.CustomStack;
import ml.luxinfine.config.objects.CustomStackList;
import ml.luxinfine.config.utils.NBTListUtils;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.Constants;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

import org.junit.Test;

/**
 * The client writes a message from the server into the fields. Client and server share the
 * fields here, so the test clears them between writing and applying the message.
 */
public class ClientSyncTest
{
    /**
     * A custom config value with one string, kept in NBT under the key "value". Its text-form
     * methods do nothing, so only the NBT path is exercised.
     */
    public static class Pair extends CustomConfig
    {
        public String value = "";

        @Override
        public void writeToNBT(NBTTagCompound nbt)
        {
            nbt.setString("value", value);
        }

        @Override
        public void readFromNBT(String cfgName, String fieldName, NBTTagCompound nbt)
        {
            // Replaces `value` with the stored string; a missing key reads back as an empty string
            // in Minecraft's NBT.
            value = nbt.getString("value");
        }

        @Override
        public void writeToString(StringBuilder s) {}

        @Override
        public void readFromString(List<String> comments, String cfgName, String fieldName, String cfgValue) {}
    }

    /**
     * A custom list value stored as an NBT list of strings, one entry for each element in
     * `values`.
     */
    public static class Pairs extends CustomConfigList
    {
        public List<String> values = new ArrayList<>();

        @Override
        public void writeToNBT(NBTTagList nbt)
        {
            // Keeps the order, so `values` ["x", "y"] becomes a two-entry list that reads back as
            // ["x", "y"].
            for (String value : values) nbt.appendTag(new NBTTagString(value));
        }

        @Override
        public void readFromNBT(String cfgName, String fieldName, NBTTagList nbt)
        {
            values = NBTListUtils.readStringList(nbt);
        }

        @Override
        public int getListType()
        {
            // Reports string tags as the element type, matching the `NBTTagString` entries that
            // `writeToNBT` appends.
            return Constants.NBT.TAG_STRING;
        }

        @Override
        public void writeToString(ArrayList<String> list) {}

        @Override
        public void readFromString(List<String> comments, String cfgName, String fieldName, ArrayList<String> list) {}
    }

    /**
     * Holds its packet's task until the test opens the gate.
     */
    public static class Gate extends Pair
    {
        /**
         * A one-count latch shared by every `Gate`; after a single `countDown` it stays open, so
         * any later read passes straight through.
         */
        static final CountDownLatch OPEN = new CountDownLatch(1);

        @Override
        public void readFromNBT(String cfgName, String fieldName, NBTTagCompound nbt)
        {
            try
            {
                // Blocks whichever thread applies the packet until the test opens the latch; the
                // NBT content is never read, so `value` keeps what it had.
                OPEN.await();
            }
            catch (InterruptedException e)
            {
                // `readFromNBT` declares no checked exceptions, so an interrupt is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A second config class whose only synced field is a `Gate`, so a packet for it stalls while
     * it is applied.
     */
    public static class Slow
    {
        @ConfigCustom(syncable = true)
        public static Gate gate;
    }

    /**
     * One synced field of each supported kind, plus `local`, which lacks syncable and must never
     * be written from a packet.
     */
    public static class Client
    {
        @ConfigBoolean(syncable = true)
        public static boolean flag;
        @ConfigInt(syncable = true)
        public static int number;
        @ConfigFloat(syncable = true)
        public static float ratio;
        @ConfigString(syncable = true)
        public static String text;
        @ConfigStringCollection(syncable = true)
        public static Collection<String> strings;
        @ConfigIntCollection(syncable = true)
        public static Collection<Integer> ints;
        @ConfigFloatCollection(syncable = true)
        public static Collection<Float> floats;
        @ConfigCustomStack(syncable = true)
        public static CustomStack stack;
        @ConfigCustomStackCollection(syncable = true)
        public static CustomStackList stacks;
        @ConfigCustom(syncable = true)
        public static Pair pair;
        @ConfigCustomCollection(syncable = true)
        public static Pairs pairs;
        @ConfigInt
        public static int local;
    }

    /**
     * A copy-on-write list, so events added from pool threads and the test thread's reads do not
     * interfere.
     */
    private static final List<ConfigReloadEvent> EVENTS = new CopyOnWriteArrayList<>();

    public static class Recorder
    {
        /**
         * The client posts Pre before it writes the fields, after the server wrote the message.
         */
        @SubscribeEvent
        public void onEvent(ConfigReloadEvent event)
        {
            EVENTS.add(event);
            // Post events are only recorded; the fields are cleared on Pre alone.
            if (event.phase != ConfigReloadEvent.Phase.Pre) return;
            // Each synced field gets a value unlike the one the test set (false, 0, empty or
            // null), while `local` is left alone.
            Client.flag = false;
            Client.number = 0;
            Client.ratio = 0;
            Client.text = "";
            Client.strings = null;
            Client.ints = null;
            Client.floats = null;
            Client.stack = null;
            Client.stacks = null;
            Client.pair = null;
            Client.pairs = null;
        }
    }

    @Test
    public void theClientWritesEachSyncedTypeIntoTheFieldsAndRefusesOthers() throws Exception
    {
        MinecraftForge.EVENT_BUS.register(new Recorder());
        List<String> warnings = new CopyOnWriteArrayList<>();
        // Collects the formatted text of each message the library logger passes on; with the level
        // at WARN, only warnings and above arrive.
        AbstractAppender appender = new AbstractAppender("warnings", null, null, true, Property.EMPTY_ARRAY)
        {
            @Override
            public void append(LogEvent event)
            {
                warnings.add(event.getMessage().getFormattedMessage());
            }
        };
        // log4j hands events only to a started appender, so it is started before being attached.
        appender.start();
        ((Logger) ConfigurationLib.LOGGER).addAppender(appender);
        ((Logger) ConfigurationLib.LOGGER).setLevel(Level.WARN);
        NetworkManager.init();
        // Puts one player on the server's list before the refresh sends the class's values.
        new MinecraftServer().playerEntityList.add(new EntityPlayerMP("Steve"));

        // Every value differs from what Pre resets it to, so a match below proves the message
        // carried it.
        Client.flag = true;
        Client.number = 7;
        Client.ratio = 0.5f;
        Client.text = "hi";
        Client.strings = Arrays.asList("a", "b");
        Client.ints = Arrays.asList(1, 2);
        Client.floats = Arrays.asList(1.5f);
        // Template size 2 and meta 3, which later reads back as bounds {3, 3}.
        Client.stack = CustomStack.parseItemStack("minecraft:stone:2:3");
        // Meta range 1 to 4, so a stone with meta 4 is contained and one with meta 5 is not.
        Client.stacks = new CustomStackList("minecraft:stone:1-4");
        Client.pair = new Pair();
        Client.pair.value = "p";
        Client.pairs = new Pairs();
        Client.pairs.values = Arrays.asList("x", "y");
        Client.local = 9;
        // Applying the resulting message posts Pre (which clears the fields), writes them, then
        // posts Post.
        SyncManager.refreshCache(Client.class);
        // Waits up to ten seconds for the pool to run dry; the checks below rely on the apply
        // having finished.
        ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);

        assertTrue(Client.flag);
        assertEquals(7, Client.number);
        assertEquals(0.5f, Client.ratio, 0);
        assertEquals("hi", Client.text);
        assertEquals(Arrays.asList("a", "b"), Client.strings);
        assertEquals(Arrays.asList(1, 2), Client.ints);
        assertEquals(Arrays.asList(1.5f), Client.floats);
        assertEquals(2, Client.stack.getStackSize());
        assertArrayEquals(new int[] {3, 3}, Client.stack.getMetaBounds());
        Item stone = Item.getItemFromBlock(Blocks.stone);
        assertTrue(Client.stacks.containsItem(new ItemStack(stone, 1, 4)));
        assertFalse(Client.stacks.containsItem(new ItemStack(stone, 1, 5)));
        assertEquals("p", Client.pair.value);
        assertEquals(Arrays.asList("x", "y"), Client.pairs.values);
        // `local` is neither synced nor cleared, so it still holds 9.
        assertEquals(9, Client.local);
        // One refresh gives exactly one Pre followed by one Post.
        assertEquals(2, EVENTS.size());
        assertEquals(ConfigReloadEvent.Phase.Pre, EVENTS.get(0).phase);
        assertEquals(ConfigReloadEvent.Phase.Post, EVENTS.get(1).phase);
        for (ConfigReloadEvent event : EVENTS) assertEquals(Client.class, event.configClass);

        // A field without syncable stays as it was.
        NBTTagCompound tag = new NBTTagCompound();
        tag.setInteger("local", 5);
        deliver(Client.class, tag);
        ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);
        assertEquals(9, Client.local);
        // Exactly one warning, naming the field as the class name, a colon and the field name.
        assertEquals(Collections.singletonList("[ConfigSync] Field \"" + Client.class.getName() + ":local\" is not syncable, skip!"), warnings);
        // The refused packet still posts Pre and Post, making 4. That Pre blanks the synced
        // `Client` fields again, so only `local` is checked here.
        assertEquals(4, EVENTS.size());

        // A packet that comes while another class's one is still applied waits for it, and both
        // post their Post event.
        NBTTagCompound gateTag = new NBTTagCompound();
        // An empty compound for `Slow`'s field; applying it reaches `Gate.readFromNBT`, which
        // blocks on the latch.
        gateTag.setTag("gate", new NBTTagCompound());
        deliver(Slow.class, gateTag);
        NBTTagCompound numberTag = new NBTTagCompound();
        numberTag.setInteger("number", 3);
        // Delivered while the `Slow` packet is still blocked inside its apply.
        deliver(Client.class, numberTag);
        // Only now can the `Slow` apply finish, and with it the waiting `Client` one.
        Gate.OPEN.countDown();
        ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);
        assertEquals(3, Client.number);
        // 4 earlier events plus a Pre and a Post for each packet gives 8. Positions 6 and 7 show
        // `Slow`'s Post came before `Client`'s, so the `Client` packet finished only after
        // `Slow`'s.
        assertEquals(8, EVENTS.size());
        assertEquals(Slow.class, EVENTS.get(6).configClass);
        assertEquals(ConfigReloadEvent.Phase.Post, EVENTS.get(6).phase);
        assertEquals(Client.class, EVENTS.get(7).configClass);
        assertEquals(ConfigReloadEvent.Phase.Post, EVENTS.get(7).phase);
    }

    private static void deliver(Class<?> cfgClass, NBTTagCompound tag)
    {
        // Writes the packet to a buffer and reads it into a new, empty packet, so the byte form is
        // tested before the client handler sees it. The handler's reply is ignored.
        ByteBuf buf = Unpooled.buffer();
        new SyncConfigPacket(cfgClass, tag).toBytes(buf);
        SyncConfigPacket received = new SyncConfigPacket();
        received.fromBytes(buf);
        new SyncConfigPacket.ClientHandler().onMessage(received, new MessageContext(Side.CLIENT));
    }
}
