package intersection;

import java.util.ArrayList;
import java.util.List;

/**
 * This enum describes the directions of a triangle.
 * @see Triangle 
 * @see TrianglesAlgorithm 
 * @see GraphExpander
 *
 */
public enum TriangleDirection
{
	//The Triangle is pointing towards the south (or down)
	SOUTH(0, "South"),
	//The Triangle is pointing towards the west (or right)
	WEST(1, "West"),
	//The Triangle is pointing towards the north (or up)
	NORTH(2, "North"),
	//The Triangle is pointing towards the east (or left)
	EAST(3, "East");
	
	private final String name;
	private final int index;
	
	/**
	 * Constants are declared in index order, so index() equals ordinal() and get(i) inverts
	 * index().
	 */
	private TriangleDirection(int i, String name)
	{
		this.name = name;
		this.index = i;
	}
	
	public int index()
	{
		return index;
	}
	
	@Override
	public String toString()
	{
		return name;
	}
	
	/**
	 * Returns the next triangle.
	 * 
	 * @return The next triangle.
	 */
	public TriangleDirection next()
	{
		// Steps one place through South, West, North, East and wraps around; previous() undoes it
		// and opposite() is two steps. The default branch cannot be reached.
		switch(this)
		{
			case SOUTH:
				return WEST;
			case WEST:
				return NORTH;
			case NORTH:
				return EAST;
			case EAST:
				return SOUTH;
			default:
				return null;
		}
	}
	
	/**
	 * Returns the previous triangle.
	 * @return The previous triangle
	 */
	public TriangleDirection previous()
	{
		switch(this)
		{
			case SOUTH:
				return EAST;
			case WEST:
				return SOUTH;
			case NORTH:
				return WEST;
			case EAST:
				return NORTH;
			default:
				return null;
		}
	}
	
	/**
	 * Returns the opposite triangle.
	 * @return The opposite triangle
	 */
	public TriangleDirection opposite()
	{
		switch(this)
		{
			case SOUTH:
				return NORTH;
			case WEST:
				return EAST;
			case NORTH:
				return SOUTH;
			case EAST:
				return WEST;
			default:
				return null;
		}
	}

	/**
	 * Returns a TriangleDirection according to the given index as defined by the values of the enum.
	 * 
	 * @param i The index of the requested TriangleDirection.
	 * @return The TriangleDirection associated with the given index.
	 */
	public static TriangleDirection get(int i)
	{
		// Any index outside 0 to 3 returns null.
		switch(i)
		{
			case 0:
				return SOUTH;
			case 1:
				return WEST;
			case 2:
				return NORTH;
			case 3:
				return EAST;
			default:
				return null;
		}
	}
	
	/**
	 * Returns a List of all TriangleDirections in the right order.
	 * 
	 * @return A List of all TriangleDirections
	 */
	public static List<TriangleDirection> getAll()
	{
		// Same order as the indices, starting at SOUTH.
		List<TriangleDirection> result = new ArrayList<TriangleDirection>(4);
		
		result.add(SOUTH);
		result.add(WEST);
		result.add(NORTH);
		result.add(EAST);
		
		return result;
	}
}
