// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package cpw.mods.fml.common.discovery;

import cpw.mods.fml.common.ModContainer;

import java.util.Arrays;
import java.util.List;

/**
 * A scanned mod file and the mods it holds.
 */
public class ModCandidate
{
    private final List<ModContainer> mods;

    public ModCandidate(ModContainer... mods)
    {
        this.mods = Arrays.asList(mods);
    }

    public List<ModContainer> getContainedMods()
    {
        return mods;
    }
}
