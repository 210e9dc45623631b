// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package cpw.mods.fml.common;

import java.io.File;

public class Loader
{
    private static final Loader INSTANCE = new Loader();

    public static Loader instance()
    {
        return INSTANCE;
    }

    /**
     * The game directory is the working directory, so configs land in ./config.
     */
    public File getConfigDir()
    {
        return new File("config");
    }
}
