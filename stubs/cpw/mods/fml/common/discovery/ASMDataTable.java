// Stand-in for the host, Minecraft 1.7.10 with Forge/FML (no registry serves it): only what this mod and its example call.
package cpw.mods.fml.common.discovery;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The annotations found while scanning the mod files, by annotation class name.
 */
public class ASMDataTable
{
    private final Map<String, Set<ASMData>> data = new HashMap<>();

    /**
     * What the host's scan does for each annotated class it finds.
     */
    public void addASMData(ModCandidate candidate, String annotation, String className, Map<String, Object> annotationInfo)
    {
        data.computeIfAbsent(annotation, a -> new LinkedHashSet<>()).add(new ASMData(candidate, className, annotationInfo));
    }

    public Set<ASMData> getAll(String annotation)
    {
        return data.getOrDefault(annotation, new LinkedHashSet<>());
    }

    public static class ASMData
    {
        private final ModCandidate candidate;
        private final String className;
        private final Map<String, Object> annotationInfo;

        ASMData(ModCandidate candidate, String className, Map<String, Object> annotationInfo)
        {
            this.candidate = candidate;
            this.className = className;
            this.annotationInfo = annotationInfo;
        }

        public ModCandidate getCandidate()
        {
            return candidate;
        }

        public String getClassName()
        {
            return className;
        }

        public Map<String, Object> getAnnotationInfo()
        {
            return annotationInfo;
        }
    }
}
