/*
 * Keeps a set of class-name patterns, deduplicated by their text, that can be built from Class
 * objects or strings. contains(Class) checks whether any pattern matches the class name as a
 * regular expression. contains(String) looks only for an identical pattern. toStringList returns
 * the patterns in HashSet iteration order, which is unspecified.
 */
package ml.luxinfine.config.objects;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class CustomClassList
{
    private final Set<CustomClass> clazzList = new HashSet<>();
    
    public CustomClassList() {}
    
    public CustomClassList(Class<?>... classes)
    {
        this.addClasses(classes);
    }
    
    public CustomClassList(String... patterns)
    {
        this.addClasses(patterns);
    }
    
    public void addClasses(String... patterns)
    {
        this.addClasses(null, patterns);
    }
    
    public void addClasses(Class<?>... classes)
    {
    	for(Class<?> clazz : classes)
    	{
    		this.clazzList.add(new CustomClass(clazz));
    	}
    }
    
    public void addClasses(ImmutablePair<String, String> logCollector, String... classes)
    {
        for(String pattern : classes)
        {
            this.clazzList.add(new CustomClass(pattern));
        }
    }
    
    public boolean contains(Class<?> clazz)
    {
    	// Linear scan that stops at the first match. For example, the pattern
    	// "net\\.minecraft\\..*" matches every class in that package.
    	for(CustomClass custom : this.clazzList)
    	{
    		if(custom.equals(clazz)) return true;
    	}
    	return false;
        
    }
    
    /**
     * Exact text comparison with no regex: a set that holds only "a.*" returns false for "a.B".
     */
    public boolean contains(String pattern)
    {
    	for(CustomClass custom : this.clazzList)
    	{
    		if(custom.equals(pattern)) return true;
    	}
    	return false;
    }
    
    public ArrayList<String> toStringList()
    {
    	ArrayList<String> list = new ArrayList<>();
    	for(CustomClass clazz : this.clazzList) list.add(clazz.toString());
    	return list;
    }
    
    public boolean isEmpty()
    {
    	return this.clazzList.isEmpty();
    }
}
