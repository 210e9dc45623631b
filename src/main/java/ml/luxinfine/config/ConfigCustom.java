/*
 * Runtime-retained field annotation with name, category, comment and a syncable flag that is off
 * unless set.
 */
package ml.luxinfine.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import ml.luxinfine.config.objects.CustomConfig;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigCustom {
	/**
	 * Deprecated; its default is the bound type CustomConfig itself.
	 */
	@Deprecated
	public Class<? extends CustomConfig> cfgClass() default CustomConfig.class;
	public String name() default "";
    public String category() default "general";
    public String comment() default "";
    public boolean syncable() default false;
}
