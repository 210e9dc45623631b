/*
 * Field annotation kept at run time so reflection can read its name, category and comment, all
 * optional through their defaults.
 */
package ml.luxinfine.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigClass {
    public String name() default "";
    public String category() default "general";
    public String comment() default "";
}
