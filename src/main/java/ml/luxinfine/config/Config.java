/*
 * Runtime-retained annotation for classes, holding a name and a list of required mods that
 * reflection can read.
 */
package ml.luxinfine.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Config {
	public String name() default "";
	public String[] requiredMods() default {};
}
