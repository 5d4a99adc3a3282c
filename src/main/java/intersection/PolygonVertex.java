package intersection;

import java.util.Arrays;

import javax.vecmath.Vector2d;

import tools.Calculation;

/**
 * This class describes a Polygon Vertex.
 * 
 */
public class PolygonVertex {

	/** X <br/> Y */
	public final Vector2d values;
	
	/**
	 * Creates a new PolygonVertex with the given values.
	 * 
	 * @param x The x-value of the vertex.
	 * @param y The y-value of the vertex.
	 */
	public PolygonVertex(double x, double y) {
		this.values = new Vector2d(x, y);
	}
	
	/**
	 * Creates a new PolygonVertex with the given values.
	 * 
	 * @param values The x and y-value of the vertex.
	 */
	public PolygonVertex(double[] values) {
		// Only the first two entries are read; the array needs at least two, and any further
		// entries are ignored.
		this.values = new Vector2d(values[0], values[1]);
	}
	
	public Vector2d getValues() { return values; }
	
	public double getX() { return values.x; }
	
	public double getY() { return values.y; }
	
	public double[] toArray() { return new double[] { values.x, values.y }; }
	
	public boolean equals(PolygonVertex other) {
		// This overloads rather than overrides Object.equals, so equals(Object) and hash-based
		// collections still compare by identity. Coordinates are compared exactly, with no
		// tolerance.
		return values.equals(other.values);
	}
	
	@Override
	public String toString() {
		return Arrays.toString(toArray());
	}
	
	public String toString(int decimals)
	{
		// Rounding applies only to the printed text; the stored coordinates stay unchanged.
		double xtrunc = Calculation.roundDouble(values.x, decimals);
		double ytrunc = Calculation.roundDouble(values.y, decimals);

		return Arrays.toString(new double[] {xtrunc, ytrunc});
	}
	
	/**
	 * Calculates the weight of this vertex.
	 *
	 * @param perimeter The perimeter of the Polygon the vertex stems from.
	 * @return The weight of this vertex.
	 */
	public double getWeight(PolygonVertex previous, PolygonVertex next, double perimeter)
	{
		// Both vectors point from a neighbour to this vertex, so the angle between them is the
		// interior angle at this vertex, between 0 and pi.
		Vector2d a = new Vector2d(this.values.x - previous.getX(), this.values.y - previous.getY());
		Vector2d b = new Vector2d(this.values.x - next.getX(), this.values.y - next.getY());
		
		// Slopes are taken with y negated; a vertical edge gives an infinite slope, and coinciding
		// points give NaN.
		double m1 = -(this.getY() - previous.getY()) / (this.getX() - previous.getX());
		double m2 = -(next.getY() - this.getY()) / (next.getX() - this.getX());
		
		boolean noLeftTurn = edgeIsEven(m1, m2)
							|| edgeIsAscending(m1, m2, next.getValues(), this.getValues(), previous.getValues())
							|| edgeIsDescending(m1, m2, next.getValues(), this.getValues(), previous.getValues())
							|| differentAsc(m1, m2, next.getValues(), this.getValues(), previous.getValues())
							|| differentDesc(m1, m2, next.getValues(), this.getValues(), previous.getValues());
		
		double angle;
		
		if(noLeftTurn)
			angle = -a.angle(b);
		else
			angle = a.angle(b);
		
		// Edge lengths are taken as fractions of the perimeter; a zero perimeter makes the weight
		// NaN.
		double normalizedLengthA = a.length() / perimeter;
		double normalizedLengthB = b.length() / perimeter;
		
		// The result is (pi - angle) times ab/(a+b) of the normalized lengths, so a straight
		// vertex weighs 0. A right angle with both lengths 0.1 gives (pi/2) * 0.01 / 0.2, about
		// 0.0785.
		return Math.abs((Math.abs(angle) - Math.PI)) * normalizedLengthA * normalizedLengthB / (normalizedLengthA + normalizedLengthB);
	}
	
	private static boolean edgeIsEven(double m1, double m2) {
		if(m1 == m2)
			return true;
		else
			return false;
	}
	
	private static boolean edgeIsAscending(double m1, double m2, Vector2d v, Vector2d top, Vector2d next) {
		
		if(m1 < m2) {
			if ((m1 > 0 && m2 > 0	&& (((v.y > top.y) && (top.y < next.y))
								|| (v.y < top.y) && (top.y > next.y)))
			||  m1 < 0 && m2 < 0 && (((v.x < top.x) && (top.x >= next.x))
								|| (v.x > top.x) && (top.x < next.x))) {
			
					return true;
			}
		}
		return false;	
	}
	
	private static boolean edgeIsDescending(double m1, double m2, Vector2d v, Vector2d top, Vector2d next) {
		
		if (m1 > m2) {
			if (m1 > 0 && m2 > 0 && (((v.x > top.x) && (top.x > next.x))
					|| (v.x <= top.x) && (top.x < next.x))
			|| m1 < 0 && m2 < 0 && (((v.y < top.y) && (top.y < next.y))
				|| (v.y > top.y) && (top.y > next.y))) {			
				return true;
			}
		}
		return false;
	}

	private static boolean differentAsc(double m1, double m2, Vector2d v, Vector2d top, Vector2d next) {
		
		if(m1 <= 0 && m2 >= 0
				&& (((v.x < top.x) && (top.x > next.x))
						|| (v.x >= top.x) && (top.x < next.x))){
			return true;
		}
		else
			return false;		
	}
	
	private static boolean differentDesc(double m1, double m2, Vector2d v, Vector2d top, Vector2d next) {
		
		if (m1 >= 0 && m2 <= 0 && (((v.x >= top.x) && (top.x > next.x))
				|| (v.x < top.x) && (top.x < next.x))) {
		
			return true;
		}
		else
			return false;		
	}
	
	/**
	 * Two PolygonVertices are the points of an edge. This method computes the length of this edge
	 * 
	 * @param v1 The first PolygonVertex
	 * @param v2 The second PolygonVertex
	 * @return The length of the edge v1 -> v2
	 */
	public static double getEdgeLength(PolygonVertex v1, PolygonVertex v2)
	{

		Vector2d first = v1.getValues();
		Vector2d second = v2.getValues();

		// Euclidean distance: (0,0) and (3,4) give 5.
		Vector2d diff = new Vector2d(first.x - second.x, first.y - second.y);
		return diff.length();

	}
	
	/**
	 * Checks, whether the vertices are located on a straight line e.g. whether every
	 * angle in u,v,w has exactly 180 degrees.
	 * 
	 * @param u A PolygonVertex
	 * @param v A PolygonVertex
	 * @param w A PolygonVertex
	 * @return True, if the given PolygonVertices lie on a straight line
	 */
	public static boolean isLine(PolygonVertex u, PolygonVertex v, PolygonVertex w)
	{
		double ux = u.getValues().x;
		double uy = u.getValues().y;
		
		double vx = v.getValues().x;
		double vy = v.getValues().y;
		
		double wx = w.getValues().x;
		double wy = w.getValues().y;

		// Coordinates are rounded to two decimals so that nearly equal values count as one row or
		// column.
		double x1 = Calculation.roundDouble(ux, 2);
		double x2 = Calculation.roundDouble(vx, 2);
		double x3 = Calculation.roundDouble(wx, 2);
		
		double z1 = Calculation.roundDouble(uy, 2);
		double z2 = Calculation.roundDouble(vy, 2);
		double z3 = Calculation.roundDouble(wy, 2);
		
		boolean vertical = x1 == x2 && x1 == x3 && x2 == x3;
		boolean horizontal = z1 == z2 && z1 == z3 && z2 == z3;
		boolean diagonal = false;
		
		// Pairwise distinct unrounded x and y keep the slopes below finite whenever the diagonal
		// case is taken.
		boolean b1 = (ux != vx && (u.getValues().x != wx) && (vx != wx));
		boolean b2 = (uy != vy && (u.getValues().y != wy) && (vy != wy));
		
		// Slopes are rounded to four decimals so nearly collinear points compare equal. For equal
		// x the slope is infinite or NaN, but then b1 is false.
		double m1 = Calculation.roundDouble((vy - uy) / (vx - ux), 4);
		double m2 = Calculation.roundDouble((wy - vy) / (wx - vx), 4);
		
		boolean b3 = (m1 == m2);

		if (b1 && b2 && b3) {

			diagonal = true;
		}
		
		if(vertical || horizontal || diagonal)
			return true;
		else
			return false;
	}
}
