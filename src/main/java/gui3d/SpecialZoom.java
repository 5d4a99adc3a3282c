/*
 * Mouse zoom that forwards each changed transform to the applet's setTransform after the base
 * behavior applies it.
 */
package gui3d;

import com.sun.j3d.utils.behaviors.mouse.MouseZoom;

import javax.media.j3d.Transform3D;

class SpecialZoom extends MouseZoom {

	private TipApplet applet;
	
	public SpecialZoom(TipApplet app) {
		this.applet = app;
	}
	
	@Override
	public void transformChanged(Transform3D transform) {
		super.transformChanged(transform);
		this.applet.setTransform(transform);
	}

}
