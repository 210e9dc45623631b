package ml.luxinfine.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigFloatCollection {
    public String name() default "";

    public String category() default "general";

    public String comment() default "";

    /**
     * This equals -Float.MAX_VALUE, the lowest float, so the default range covers every float.
     */
    public float min() default -3.40282347e+38f;

    /**
     * This equals Float.MAX_VALUE.
     */
    public float max() default 3.40282347e+38f;

    public boolean syncable() default false;
}
