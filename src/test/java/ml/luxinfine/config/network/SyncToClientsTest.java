/*
 * Tests what the server sends to clients: which players get a sync packet and which fields it
 * holds. `start` records a `@Config` annotation on `Synced` as if the scan had found it, then runs
 * pre-init. It then puts `Recorder` in as the client handler, runs post-init and creates the
 * server. `Recorder` pulls the packet's compound out by reflection into `RECEIVED`. One test
 * reloads the config file and checks that only changed synced fields go out, and only to players
 * with the required mod. The other posts a login and checks that the new player gets every synced
 * field. The server and `RECEIVED` are static and shared by both tests.
 */
package ml.luxinfine.config.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.discovery.ASMDataTable;
import cpw.mods.fml.common.discovery.ModCandidate;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import ml.luxinfine.config.Config;
import ml.luxinfine.config.ConfigBoolean;
import ml.luxinfine.config.ConfigInt;
import ml.luxinfine.config.ConfigString;
import ml.luxinfine.config.ConfigUtils;
import ml.luxinfine.config.ConfigurationLib;
import ml.luxinfine.config.RecordingSender;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the server sends to the clients; a recorder stands in the client's handler.
 */
public class SyncToClientsTest
{
    /**
     * `requiredMods` is "needed": in these tests, players built with "needed" among their extra
     * arguments get packets and others get none.
     */
    @Config(name = "SyncTest", requiredMods = "needed")
    public static class Synced
    {
        @ConfigInt(syncable = true)
        public static int number = 1;
        @ConfigString(syncable = true)
        public static String text = "a";
        /**
         * Not syncable, so it never appears in a packet even when its value changes.
         */
        @ConfigBoolean
        public static boolean local = false;
    }

    private static final List<NBTTagCompound> RECEIVED = new CopyOnWriteArrayList<>();
    private static MinecraftServer server;

    public static class Recorder implements IMessageHandler<SyncConfigPacket, IMessage>
    {
        @Override
        public IMessage onMessage(SyncConfigPacket message, MessageContext ctx)
        {
            try
            {
                // Reads the packet's private `nbt` field, so the test sees the compound the server
                // put in the packet.
                Field nbt = SyncConfigPacket.class.getDeclaredField("nbt");
                nbt.setAccessible(true);
                RECEIVED.add((NBTTagCompound) nbt.get(message));
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
            // Returns no reply message.
            return null;
        }
    }

    @BeforeClass
    public static void start()
    {
        // Removes a file left by an earlier run, so the config starts from the field defaults.
        new File("config/Luxinfine/SyncTest.cfg").delete();
        ASMDataTable asm = new ASMDataTable();
        // One `@Config` entry for `Synced`, named SyncTest, as found in a mod file holding one
        // mod.
        asm.addASMData(new ModCandidate(() -> "SyncMod"), Config.class.getName(), Synced.class.getName(), Collections.singletonMap("name", "SyncTest"));
        ConfigurationLib mod = new ConfigurationLib();
        mod.onPreLoad(new FMLPreInitializationEvent(asm));
        // Registered after pre-init and before post-init, as client handler for discriminator 0.
        NetworkManager.NETWORK.registerMessage(Recorder.class, SyncConfigPacket.class, 0, Side.CLIENT);
        mod.onPostInit(new FMLPostInitializationEvent());
        server = new MinecraftServer();
    }

    @Test
    public void aReloadSendsTheChangedSyncableFieldsToPlayersWithTheMods() throws Exception
    {
        // This player lacks "needed".
        server.playerEntityList.add(new EntityPlayerMP("Alex", "other"));
        // `number` goes from 1 to 2, but no player has the mod, so nothing is sent.
        File folder = RecordingSender.writeConfig("Luxinfine", "SyncTest", "general {\n    I:number=2\n    S:text=a\n    B:local=false\n}\n");
        ConfigUtils.reloadConfig(null, folder, "SyncTest", true);
        assertTrue(RECEIVED.isEmpty());

        // This player has "needed".
        server.playerEntityList.add(new EntityPlayerMP("Steve", "needed", "other"));
        // Only `number` and `local` change here; `text` stays "a".
        RecordingSender.writeConfig("Luxinfine", "SyncTest", "general {\n    I:number=3\n    S:text=a\n    B:local=true\n}\n");
        ConfigUtils.reloadConfig(null, folder, "SyncTest", true);
        // One packet whose key set is just "number": `text` did not change and `local` is not
        // syncable.
        assertEquals(1, RECEIVED.size());
        assertEquals(Collections.singleton("number"), RECEIVED.get(0).func_150296_c());
        assertEquals(3, RECEIVED.get(0).getInteger("number"));

        RECEIVED.clear();
        // The file is unchanged, so a reload sends nothing.
        ConfigUtils.reloadConfig(null, folder, "SyncTest", true);
        assertTrue(RECEIVED.isEmpty());
    }

    @Test
    public void aPlayerWhoLogsInGetsTheWholeSnapshot()
    {
        RECEIVED.clear();
        // The login event goes on the FML bus; a player without "needed" gets nothing.
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedInEvent(new EntityPlayerMP("Alex", "other")));
        assertTrue(RECEIVED.isEmpty());
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedInEvent(new EntityPlayerMP("Steve", "needed")));
        assertEquals(1, RECEIVED.size());
        Set<String> keys = RECEIVED.get(0).func_150296_c();
        // The whole snapshot holds both synced fields, changed or not, and never `local`.
        assertEquals(new HashSet<>(Arrays.asList("number", "text")), keys);
        // Compared with the live field values, so the check holds whichever test ran first.
        assertEquals(Synced.number, RECEIVED.get(0).getInteger("number"));
        assertEquals(Synced.text, RECEIVED.get(0).getString("text"));
    }
}
