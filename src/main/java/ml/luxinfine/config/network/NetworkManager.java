/*
 * Holds the ConfigAPI channel and registers SyncConfigPacket on it with discriminator 0, handled
 * on the client; init must run before any packet is sent.
 */
package ml.luxinfine.config.network;

import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

public class NetworkManager
{
    protected static final SimpleNetworkWrapper NETWORK = new SimpleNetworkWrapper("ConfigAPI");

    public static void init()
    {
        NETWORK.registerMessage(SyncConfigPacket.ClientHandler.class, SyncConfigPacket.class, 0, Side.CLIENT);
    }
}
