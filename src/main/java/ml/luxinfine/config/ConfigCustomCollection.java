/*
 * Field annotation, kept at run time, with the same members as ConfigCustom but bounding the
 * deprecated class to CustomConfigList.
 */
package ml.luxinfine.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import ml.luxinfine.config.objects.CustomConfigList;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigCustomCollection {
	/**
	 * Deprecated; left unset it names CustomConfigList itself, the upper bound.
	 */
	@Deprecated
	public Class<? extends CustomConfigList> cfgClass() default CustomConfigList.class;
	public String name() default "";
    public String category() default "general";
    public String comment() default "";
    public boolean syncable() default false;
}
