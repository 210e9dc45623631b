// Stand-in for the cutter (build-time side stripping, not served by any registry): the annotations are kept and ignored, both sides stay in one build.
package ru.justagod.cutter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface GradleSideOnly
{
    GradleSide value();
}
