/*
 * Mouse translation that reports every changed transform to the applet through setTransform after
 * the base class applies it.
 */
package gui3d;

import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;

import javax.media.j3d.Transform3D;

class SpecialTranslate extends MouseTranslate {

	private TipApplet applet;
	
	public SpecialTranslate(TipApplet app) {
		this.applet = app;
	}
	
	@Override
	public void transformChanged(Transform3D transform) {
		super.transformChanged(transform);
		this.applet.setTransform(transform);
	}

}
