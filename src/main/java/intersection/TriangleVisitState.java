package intersection;

/**
 * Holds the visit state of a triangle.
 * 
 * <br>FREE - The triangle has not yet been visited/processed.
 * <br>VISITED - The triangle has been visited/processed.
 * <br>OCCUPIED - The triangle is part of a polygon.
 * 
 * @see TriangleObjectState
 * @see Triangle
 *
 */
enum TriangleVisitState {

	/**
	 * Independent of TriangleObjectState, whose FREE constant has its own meaning.
	 */
	FREE,
	VISITED,
	OCCUPIED;
	
}
