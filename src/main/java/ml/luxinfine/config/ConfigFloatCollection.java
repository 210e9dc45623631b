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
     * This equals Float.MIN_VALUE, the smallest positive float, so zero and negatives fall below
     * the default minimum.
     */
    public float min() default 1.4e-45f;

    /**
     * This equals Float.MAX_VALUE.
     */
    public float max() default 3.40282347e+38f;

    public boolean syncable() default false;
}
