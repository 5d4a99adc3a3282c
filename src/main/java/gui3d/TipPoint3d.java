package gui3d;

import javax.vecmath.Point3d;

/**
 * This class extends {@link javax.vecmath.Point3d} for the use in 3D visualization.
 * Each component is scaled by 0.001 times its scale factor; the z component
 * is additionally negated.
 *
 */
 public class TipPoint3d extends Point3d {
    
    /**
     * Generates a point in a new three dimensional, inverted scaled coordinate system.
     * 
     * @param coord		Original coordinate
     * @param scale		Factors scaling all components
     */
    public TipPoint3d(double[] coord, int[] scale) {
    	// A scale of 1000 maps one unit to one unit, and the default 100 shrinks it to a tenth;
    	// the negated z puts larger z values further from the viewer.
    	super(0.001*scale[0]*coord[0], 0.001*scale[1]*coord[1], -0.001*scale[2]*coord[2]);
    }      
    
    /**
     * Generates a point in a new three dimensional, inverted scaled coordinate system.
     * 
     * @param x			x component
     * @param y 		y component
     * @param z			z component
     * @param scale		Factors scaling all components
     */
    public TipPoint3d(double x, double y, double z, int[] scale) {
    	super(0.001*scale[0]*x, 0.001*scale[1]*y, -0.001*scale[2]*z);
    }
}
