// Stand-in for the cutter (build-time side stripping, not served by any registry): the annotations are kept and ignored, both sides stay in one build.
package ru.justagod.cutter;

public enum GradleSide
{
    SERVER, CLIENT
}
