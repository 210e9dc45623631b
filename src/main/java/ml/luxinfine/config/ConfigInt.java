/*
 * Runtime-retained field annotation holding a name, category, comment, int range and syncable
 * flag.
 */
package ml.luxinfine.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigInt {
    public String name() default "";

    public String category() default "general";

    public String comment() default "";

    /**
     * 0x80000000 is Integer.MIN_VALUE and 0x7FFFFFFF is MAX_VALUE, so the default range admits
     * every int.
     */
    public int min() default 0x80000000;

    public int max() default 0x7FFFFFFF;

    public boolean syncable() default false;
}
