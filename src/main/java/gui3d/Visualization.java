package gui3d;

import intersection.MBR;

/**
 * The model of the time series information visualization. Contains only static methods.
 *
 */
public class Visualization {
	/** Left end of axis */
	private static int left;

	/**
	 * This offset shifts scaled y values so that the lowest visual value sits at the bottom of the
	 * axis.
	 */
	private static int visualDist;
	
	/** Coordinate difference multiplicator for x direction (displacement back to 3D coordinate space) */
	private static double factorX = 1;
	private static double factorZ = 1;
	
	public static void setValues(int l, double x, double z, int vdist) {
		left = l;
		factorX = x;
		factorZ = z;
		visualDist = vdist;
	}
	
	/**
	 * Calculates the position of a point in 3D.
	 * 
	 * @return	The 3D point coordinates
	 */
	public static double[] get3DCoordinates(double x, double y, double z) {
		double[] result = new double[3];
		// Grid index x is scaled to the common axis length and shifted to start at left, e.g.
		// factor 4, left -10 and x 2 give -2.
		result[0] = factorX*x+left;
		// Y uses the fixed BASE factor of 10 plus the offset instead of the x and z factors.
		result[1] = TipApplet.BASE*y+visualDist;
		result[2] = factorZ*z+left;
	    return result;
	}
	
	/**
	 * Calculates the visual position of an MBR, using the factors
	 * that are set by setValues().
	 * 
	 * @param m	The MBR to be represented
	 * @return	The MBR in visual space
	 */
	public static MBR getVisualMBR(MBR m) {
		// The MBR's x and z are scaled by factorX and its y and w by factorZ, so both pairs are
		// mapped alike in the plane of the grid.
		double x = factorX*m.getX()+left;
		double y = factorZ*m.getY()+left;
		double z = factorX*m.getZ()+left;
		double w = factorZ*m.getW()+left;
		
		MBR result = new MBR(x, y, z, w);
		return result;
	}
	
}
