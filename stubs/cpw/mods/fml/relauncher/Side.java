// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package cpw.mods.fml.relauncher;

public enum Side
{
    CLIENT, SERVER
}
