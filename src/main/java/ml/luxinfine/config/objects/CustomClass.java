/*
 * Holds a class-name pattern. Compared with a Class, the whole class name must match it as a
 * regular expression, which is compiled on first use and then reused. Compared with another
 * CustomClass or a String, only the raw pattern text is compared.
 */
package ml.luxinfine.config.objects;

import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class CustomClass
{
	private final String pattern;
	private Pattern regex;
	
	public CustomClass(@Nonnull Class<?> clazz)
	{
		// The class name becomes the pattern as it is, so its dots act as regex wildcards; "a.B"
		// also matches a class named "aXB".
		this(clazz.getName());
	}
	
	public CustomClass(String pattern)
	{
		this.pattern = pattern;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(o instanceof CustomClass)
		{
			CustomClass clazz = (CustomClass)o;
			return this.pattern.equals(clazz.pattern);
		}
		if(o instanceof Class) return this.matches(((Class)o).getName());
		if(o instanceof String) return this.pattern.equals(o);
		return false;
	}
	
	@Override
	public int hashCode()
	{
		return this.pattern.hashCode();
	}
	
	private boolean matches(String className)
	{
		// An invalid pattern throws here on the first match attempt, not in the constructor.
		if(this.regex == null) this.regex = Pattern.compile(pattern);
		return this.regex.matcher(className).matches();
	}
	
	@Override
	public String toString()
	{
		return this.pattern;
	}
}
