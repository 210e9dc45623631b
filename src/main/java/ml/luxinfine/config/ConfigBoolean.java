/*
 * Runtime-retained field annotation, readable by reflection, holding a name, category, comment and
 * syncable flag; unset, the category is general and syncable is false.
 */
package ml.luxinfine.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigBoolean {
    public String name() default "";
    public String category() default "general";
    public String comment() default "";
    public boolean syncable() default false;
}
