package intersection;

/**
 * Holds the type of polygon which is found in a triangle.
 * @see IObject
 * @see TriangleVisitState
 * @see Triangle
 * 
 */
enum TriangleObjectState {

	/**
	 * FREE means no polygon is found in the triangle; OBJECT and HOLE tell a solid polygon from a
	 * hole.
	 */
	FREE,
	OBJECT,
	HOLE;
	
}
