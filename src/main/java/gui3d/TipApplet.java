package gui3d;

import com.sun.j3d.utils.universe.SimpleUniverse;

import intersection.IntersectionSet;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Group;
import javax.media.j3d.Transform3D;
import javax.media.j3d.View;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

/**
 * This is the abstract class for the 3D visualizations.
 * It can be used to implement other visualizations of time series or trees.
 * 
 */
@SuppressWarnings("serial")
public abstract class TipApplet extends Applet {

	/** Scale value for x, y and z minimum: 1 (total reduction) */
	public static final int SCALEMIN = 1;
	
	/** Scale value for x, y and z default value: 100 */
	public static final int SCALEMID = 100;

	/** Scale value for x, y and z maximum: 1000 */
	public static final int SCALEMAX = 1000;
	
	/** Constant for the initial view. Used e.g. for reset. */
	public static final byte VIEW_XY = 0;
	/** Constant for the initial view. Used e.g. for reset. */
	public static final byte VIEW_YZ = 1;
	/** Constant for the initial view. Used e.g. for reset. */
	public static final byte VIEW_XZ = 2;

	/** Color black is often used */
	public static final Color3f BLACK = new Color3f(0, 0, 0);
	/** Color gray is often used */
	public static final Color3f GRAY = new Color3f(0.5f, 0.5f, 0.5f);
	public static final Color3f LIGHT_GRAY = new Color3f(0.8f, 0.8f, 0.8f);
	/** Color red is often used */
	public static final Color3f RED = new Color3f(1, 0, 0);
	public static final Color3f PINK = new Color3f(1, 0.7f, 0.7f);
	public static final Color3f LIGHT_ORANGE = new Color3f(1, 0.8f, 0);
	public static final Color3f ORANGE = new Color3f(1, 0.4f, 0);
	/** Color green is often used */
	public static final Color3f GREEN = new Color3f(0f, 1f, 0f);
	public static final Color3f DARK_GREEN = new Color3f(0f, 0.4f, 0f);
	/** Color blue is often used */
	public static final Color3f BLUE = new Color3f(0, 0, 1);
	/** Color yellow is often used */
	public static final Color3f YELLOW = new Color3f(1, 1, 0);
	/** Color magenta is often used */
	public static final Color3f MAGENTA = new Color3f(1, 0, 1);
	/** Color cyan is often used */
	public static final Color3f CYAN = new Color3f(0, 1, 1);
	/** Color white is often used */
	public static final Color3f WHITE = new Color3f(1, 1, 1);
		
	/** Getting a default config template for the rendering engine */
    protected GraphicsConfiguration config; 
	/**  The Canvas3D (where the 3D scene is rendered) */ 
    protected Canvas3D canvas3D; 
    /** The SimpleUniverse for the 3D scene*/
    protected SimpleUniverse universe;
    /** The default ViewPlatform  */ 
    protected View view;

	/** The original size for the applet */
	protected Dimension originalSize;
    
	/** The BranchGroup virtual universe content. */
	protected BranchGroup content;
	
	/** Transformation for view rotation. */
	protected Transform3D transform;
	/** The object where the visual representation resides */
	protected TipTransformGroup group;
	
	///////////////////////////////////////////////////////////////////////
	// Basic Constants for the 3D-Visualization
	///////////////////////////////////////////////////////////////////////

	/** Base value used for the displayed parts of the virtual space */
	public final static double BASE = 10;
	/** Exponent of BASE giving the front clip distance */
	public final static double FRONT = -4;
	/** Exponent of BASE giving the back clip distance */
	public final static double BACK = 2;
		
	/** Midpoint x value of the displayed space */
	public final static double MID_X = 0;
	/** Midpoint y value of the displayed space */
	public final static double MID_Y = 0;
	/** Midpoint z value of the displayed space */
	public final static double MID_Z = 0;	

	/** vector to set in the center of the scene.  */
	protected final static Vector3d VECTOR = new Vector3d(MID_X, MID_Y, MID_Z); 
	/** Current scale value in x direction */
	protected int scaleX;
	/** Current scale value in y direction */
	protected int scaleY;
	/** Current scale value in z direction */
	protected int scaleZ;
	
	/** The first threshold area */
	IntersectionSet inter1;
	/** The second threshold area */
	IntersectionSet inter2;
		
	///////////////////////////////////////////////////////////////////////
	// Initialization methods for the 3D-Visualization
	///////////////////////////////////////////////////////////////////////

	protected void prepareSettings() {
		setLayout(new BorderLayout()); 
	    // The preferred configuration is needed for a Canvas3D that the SimpleUniverse can render
	    // to.
	    config = SimpleUniverse.getPreferredConfiguration(); 
	    canvas3D = new Canvas3D(config); 
	    add("Center", canvas3D); 
	    universe = new SimpleUniverse(canvas3D);		
		// The nominal transform moves the viewer back along z so the origin is in sight.
		universe.getViewingPlatform().setNominalViewingTransform(); 		

		this.view = universe.getViewer().getView();
		// The clip range is 10^-4 to 10^2, so geometry closer than 0.0001 or farther than 100 from
		// the viewer is cut off.
		this.view.setFrontClipDistance(Math.pow(BASE, FRONT));
		this.view.setBackClipDistance(Math.pow(BASE, BACK));
	}
    
    /**
     * Sets transformation for mouse controlled visualization.
     * 
     * @param tr	The desired transformation
     */
	public void setTransform(Transform3D tr) {
		this.transform = tr;
	}
	
	///////////////////////////////////////////////////////////////////////
	// Creation of the content of the virtual space for the visualization
	///////////////////////////////////////////////////////////////////////
	
	/**
	 * Creates the content of the virtual space for this applet.
	 * 
	 */
	protected void setContent() {

		// On the first call content is still null and the caught exception is the expected path;
		// after that the old branch is detached before being replaced.
		try {
	        this.content.detach();
		} catch (NullPointerException e) {}
			this.content = new BranchGroup();
			// Detach is required so the branch can later be removed from the universe; the
			// children capabilities let nodes be added and changed after compilation.
			this.content.setCapability(BranchGroup.ALLOW_DETACH);
			this.content.setCapability(Group.ALLOW_CHILDREN_EXTEND);
			this.content.setCapability(Group.ALLOW_CHILDREN_READ);
			this.content.setCapability(Group.ALLOW_CHILDREN_WRITE);
	}

	///////////////////////////////////////////////////////////////////
	// Referencing
	///////////////////////////////////////////////////////////////////

	public boolean hasThreshold1() {
		if (this.inter1 != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasThreshold2() {
		if (this.inter2 != null) {
			return true;
		} else {
			return false;
		}
	}
		
}
