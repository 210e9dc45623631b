// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package cpw.mods.fml.common.registry;

import net.minecraft.item.Item;

public class GameRegistry
{
    /**
     * @return the item registered as modId:name, or null
     */
    public static Item findItem(String modId, String name)
    {
        return Item.itemRegistry.getObject(modId + ":" + name);
    }
}
