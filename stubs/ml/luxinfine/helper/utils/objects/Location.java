// Stand-in for the maker's helper package ml.luxinfine.helper (not served by any registry): a small working replacement of the members this mod calls.
package ml.luxinfine.helper.utils.objects;

/**
 * A block position in a dimension, written dim:x:y:z (for example 0:100:64:-20).
 */
public class Location
{
    private final int dim;
    private final int x;
    private final int y;
    private final int z;

    private Location(int dim, int x, int y, int z)
    {
        this.dim = dim;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * @return the location, or null for text that is not four integers
     */
    public static Location create(String text)
    {
        String[] parts = text == null ? new String[0] : text.trim().split(":");
        if (parts.length != 4) return null;
        try
        {
            return new Location(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    @Override
    public String toString()
    {
        return dim + ":" + x + ":" + y + ":" + z;
    }
}
