/*
 * Mouse rotation that hands each new transform to the applet's setTransform after applying it.
 */
package gui3d;

import com.sun.j3d.utils.behaviors.mouse.MouseRotate;

import javax.media.j3d.Transform3D;

class SpecialRotate extends MouseRotate {

	private TipApplet applet;
	
	public SpecialRotate(TipApplet app) {
		this.applet = app;
	}
	
	@Override
	public void transformChanged(Transform3D transform) {
		super.transformChanged(transform);
		this.applet.setTransform(transform);
	}

}
