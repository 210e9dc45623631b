/*
 * Field annotation with the same three members as ConfigClass (name, category and comment),
 * retained at run time for reflective reading.
 */
package ml.luxinfine.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigClassCollection {
    public String name() default "";

    public String category() default "general";

    public String comment() default "";
}
