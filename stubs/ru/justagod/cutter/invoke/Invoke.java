// Stand-in for the cutter (build-time side stripping, not served by any registry): the annotations are kept and ignored, both sides stay in one build.
package ru.justagod.cutter.invoke;

public class Invoke
{
    /**
     * Runs the action, which a server build keeps.
     */
    public static void server(Runnable action)
    {
        action.run();
    }
}
