// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package cpw.mods.fml.common.event;

import cpw.mods.fml.common.discovery.ASMDataTable;

public class FMLPreInitializationEvent
{
    private final ASMDataTable asmData;

    public FMLPreInitializationEvent(ASMDataTable asmData)
    {
        this.asmData = asmData;
    }

    public ASMDataTable getAsmData()
    {
        return asmData;
    }
}
