package gui3d;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;

/**
 * This class provides capability for transforming the visual representation to an imaginary 3D-space.
 * Also provides a {@link javax.media.j3d.TransformGroup} for mouse controlled rotation, translation and zoom.   
 *
 */
public class TipTransformGroup extends TransformGroup {   
	private SpecialRotate mouseRotate; 
	private SpecialTranslate mouseTranslate; 
	private SpecialZoom mouseZoom; 
	 
	public TipTransformGroup(BranchGroup content, Transform3D transform, TipApplet applet) {
        // Super-call defines the translation for screen output
        super(transform); 
	    // Settings for interactive behavior 
        setCapability(Node.ALLOW_BOUNDS_READ); 
		// Transform write and read are needed by the mouse behaviours and by resetFrame while the
		// scene is live.
		setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		setCapability(TransformGroup.ALLOW_TRANSFORM_READ);		
		setCapability(Group.ALLOW_CHILDREN_READ); 		
		setCapability(Group.ALLOW_CHILDREN_WRITE);
        // Attach group to content
		content.addChild(this);
        // Scheduling bounds for mouse controlled rotation
    	mouseRotate = new SpecialRotate(applet); 
	    mouseRotate.setTransformGroup(this); 
	    // A default BoundingSphere has radius 1 at the origin, so the behaviours are only active
	    // while the view platform is within it.
	    mouseRotate.setSchedulingBounds(new BoundingSphere()); 
	    content.addChild(mouseRotate); 
	    // Scheduling bounds for mouse controlled translation
	    mouseTranslate = new SpecialTranslate(applet); 
	    mouseTranslate.setTransformGroup(this); 
	    mouseTranslate.setSchedulingBounds(new BoundingSphere()); 
	    content.addChild(mouseTranslate); 
	    // Scheduling bounds for mouse controlled zoom
	    mouseZoom = new SpecialZoom(applet); 
	    mouseZoom.setTransformGroup(this); 
	    mouseZoom.setSchedulingBounds(new BoundingSphere()); 
	    content.addChild(mouseZoom);
	}
}
