// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * One channel. The player's client runs in this same process: sendTo encodes the message, decodes
 * a fresh copy and hands it to the handler registered for its class.
 */
public class SimpleNetworkWrapper
{
    private final String channel;
    private final Map<Class<?>, Class<?>> handlers = new ConcurrentHashMap<>();

    public SimpleNetworkWrapper(String channel)
    {
        this.channel = channel;
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(Class<? extends IMessageHandler<REQ, REPLY>> messageHandler, Class<REQ> requestMessageType, int discriminator, Side side)
    {
        handlers.put(requestMessageType, messageHandler);
    }

    @SuppressWarnings("unchecked")
    public void sendTo(IMessage message, EntityPlayerMP player)
    {
        ByteBuf buf = Unpooled.buffer();
        message.toBytes(buf);
        try
        {
            IMessage received = message.getClass().getDeclaredConstructor().newInstance();
            received.fromBytes(buf);
            System.out.println("[" + channel + "] delivered to " + player.getCommandSenderName() + ": " + message.getClass().getName());
            ((IMessageHandler<IMessage, ?>) handlers.get(message.getClass()).getDeclaredConstructor().newInstance()).onMessage(received, new MessageContext(Side.CLIENT));
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
