/*
 * Maps a cartesian area csWidth by csHeight, whose lower left corner is (xOffsetInit,
 * yOffsetInit), onto the panel, with wheel zoom, drag panning and self-drawn scrollbars. Each
 * paint first recomputes the screen size, then the scale factors, then the visible borders, and
 * cs2scrX/cs2scrY and their inverses use these fields. Zooming changes only xZoom and yZoom.
 * scrollTo moves the offsets and clamps them so the view stays inside the initial area. Until
 * setDimensions runs, csWidth and csHeight are zero, and the scale factors divide by them.
 */
package gui;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JPanel;

public class GraphPanel extends JPanel implements MouseListener,
		MouseWheelListener, MouseMotionListener {
	
	public final static int SELECT_POLICY_STANDARD = 0;
	public final static int SELECT_POLICY_ONLY_X = 1;
	public final static int SELECT_POLICY_ONLY_Y = 2;
	
	protected final static Stroke STROKE_DASHED = new BasicStroke(1,
			BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 10,
			new float[] { 2, 3 }, 0);
	/**
	 * A dash array of {0, 3} with square caps draws zero-length dashes as single dots spaced 3 px
	 * apart.
	 */
	protected final static Stroke STROKE_DOTTED = new BasicStroke(1,
			BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 10,
			new float[] { 0, 3 }, 0);
	protected final static Stroke STROKE_SOLID = new BasicStroke();
	protected final static Stroke STROKE_GRAPH = new BasicStroke(1, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND);

	protected final static Cursor CURSOR_DEFAULT = new Cursor(
			Cursor.DEFAULT_CURSOR);
	protected final static Cursor CURSOR_MOVE = new Cursor(Cursor.MOVE_CURSOR);
	protected final static Cursor CURSOR_RESIZE_N = new Cursor(
			Cursor.N_RESIZE_CURSOR);
	protected final static Cursor CURSOR_CROSSHAIR = new Cursor(
			Cursor.CROSSHAIR_CURSOR);

	/**
	 * paint multiplies the grid step by 10 until neighbouring lines are at least this many pixels
	 * apart.
	 */
	private final static int GRID_MIN_SPACING_X = 30;
	private final static int GRID_MIN_SPACING_Y = 20;

	private final static int GRID_ZOOM_STEP_X = 10;
	private final static int GRID_ZOOM_STEP_Y = 10;

	/**
	 * Each wheel notch multiplies or divides the zoom of an enabled axis by this factor.
	 */
	private final static double ZOOM_STEP_X = 1.2;
	private final static double ZOOM_STEP_Y = 1.2;

	/**
	 * In pixels, this thickness is subtracted from the panel size in calcScrDimensions, and the
	 * handle never gets shorter than the minimum length.
	 */
	private final static int SCROLLBAR_WIDTH = 15;
	private final static int SCROLLBAR_MIN_LENGTH = 20;

	private boolean xZoomEnabled;
	private boolean yZoomEnabled;

	/**
	 * Wheel zoom-in stops before exceeding these; with 1.2 steps and a limit of 20, at most 16
	 * steps fit, since 1.2^16 ≈ 18.5 and 1.2^17 ≈ 22.2.
	 */
	private double xMaxZoom = 20;
	private double yMaxZoom = 20;

	// position of last mousedrag event
	private int dragX, dragY;

	// set if mousedrag occurs on scrollbar handle
	private boolean hScrollHandleActive = false;
	private boolean vScrollHandleActive = false;

	private boolean gridEnabled = true;
	
	// double buffering
	private Image dbImage;
	private Graphics dbGraphics;

	// initial dimensions of cartesian area
	private double csWidth;
	private double csHeight;

	// actual (max) dimensions of screen
	protected int scrWidth;
	protected int scrHeight;

	// initial offset (= initial position of lower left corner of screen)
	private double xOffsetInit;
	private double yOffsetInit;

	// current position of lower left corner of the screen
	protected double xOffset;
	protected double yOffset;

	// dimensions of cartesian area currently displayed
	protected double csVisLeft;
	protected double csVisRight;
	protected double csVisTop;
	protected double csVisBottom;

	// current zoom levels (1.0 = zoom level 100%)
	protected double xZoom = 1.0;
	protected double yZoom = 1.0;

	// scaling factor for current zoom level
	protected double xScale;
	protected double yScale;

	protected ColorScheme colorScheme = ColorScheme.PRINT;

	/**
	 * The wheel listener is registered only if at least one axis can zoom.
	 */
	public GraphPanel(boolean xZoomEnabled, boolean yZoomEnabled,
			boolean contextMenuEnabled) {
		this.xZoomEnabled = xZoomEnabled;
		this.yZoomEnabled = yZoomEnabled;

		if (xZoomEnabled || yZoomEnabled) {
			addMouseWheelListener(this);
		}

		addMouseListener(this);
		addMouseMotionListener(this);

		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public GraphPanel(double csWidth, double csHeight, double xOffsetInit,
			double yOffsetInit, boolean xZoomEnabled, boolean yZoomEnabled) {

		this(xZoomEnabled, yZoomEnabled, true);

		setDimensions(csWidth, csHeight, xOffsetInit, yOffsetInit);
	}

	/**
	 * Puts the offsets back to the initial corner and the zoom back to 1, which shows the whole
	 * area again.
	 */
	public void setDimensions(double csWidth, double csHeight,
			double xOffsetInit, double yOffsetInit) {

		this.csWidth = csWidth;
		this.csHeight = csHeight;

		this.xOffsetInit = xOffsetInit;
		this.yOffsetInit = yOffsetInit;

		this.xOffset = xOffsetInit;
		this.yOffset = yOffsetInit;

		resetZoom();
	}

	public void setMaxZoom(double xMaxZoom, double yMaxZoom) {
		this.xMaxZoom = xMaxZoom;
		this.yMaxZoom = yMaxZoom;
	}

	public ColorScheme getColorScheme() {
		return colorScheme;
	}

	/**
	 * Covers the plotting area without the scrollbars; scrWidth and scrHeight are only current
	 * after a paint.
	 */
	public Rectangle getCSRect() {
		return new Rectangle(0, 0, scrWidth, scrHeight);
	}

	private Rectangle getHScrollBarRect() {
		return new Rectangle(0, scrHeight, scrWidth, SCROLLBAR_WIDTH);
	}

	/**
	 * The handle width is the visible fraction of the total width times the track length. For
	 * example, with csWidth 10, scrWidth 200 and zoom 2, the view spans 5 units, so w = 100 px.
	 */
	private Rectangle getHScrollHandleRect() {
		int w = (int) Math.round((csVisRight - xOffset) / csWidth * scrWidth);
		w = Math.max(w, SCROLLBAR_MIN_LENGTH);
		int x = (int) Math
				.round(scrWidth * (csVisLeft - xOffsetInit) / csWidth);

		return new Rectangle(x, scrHeight, w, SCROLLBAR_WIDTH);
	}

	private Rectangle getVScrollBarRect() {
		return new Rectangle(scrWidth, 0, SCROLLBAR_WIDTH, scrHeight);
	}

	/**
	 * Screen y grows downward, so the handle top comes from the fraction above csVisTop. If
	 * csVisTop equals yOffsetInit + csHeight, then y = 0.
	 */
	private Rectangle getVScrollHandleRect() {
		int h = (int) Math.round((csVisTop - yOffset) / csHeight * scrHeight);
		h = Math.max(h, SCROLLBAR_MIN_LENGTH);
		int y = (int) Math.round(scrHeight * (1 - (csVisTop - yOffsetInit)
				/ csHeight));

		return new Rectangle(scrWidth, y, SCROLLBAR_WIDTH, h);
	}

	public void resetZoom() {
		xZoom = 1;
		yZoom = 1;
		repaint();
	}

	/**
	 * Shows the move cursor inside the plotting area only while either axis is zoomed in.
	 */
	private void resetCursor(int mx, int my) {
		if (getCSRect().contains(mx, my) && (xZoom > 1 || yZoom > 1))
			setCursor(CURSOR_MOVE);
		else
			setCursor(CURSOR_DEFAULT);
	}

	/**
	 * Double buffering: the offscreen image is created once at the panel's size at that moment and
	 * is then reused.
	 */
	public void update(Graphics g) {
		if (dbImage == null) {
			dbImage = createImage(this.getSize().width, this.getSize().height);
			dbGraphics = dbImage.getGraphics();
		}
		dbGraphics.setColor(getBackground());
		dbGraphics.fillRect(0, 0, this.getSize().width, this.getSize().height);

		dbGraphics.setColor(getForeground());
		paint(dbGraphics);

		g.drawImage(dbImage, 0, 0, this);
	}

	public void paint(Graphics g) {
		super.paint(g);
        Graphics2D g2 = (Graphics2D) g;

	    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	                        RenderingHints.VALUE_ANTIALIAS_ON);
		
		// The order matters: the scale needs scrWidth and scrHeight, and the visible borders need
		// the scale.
		calcScrDimensions();
		calcScalingFactors();
		calcVisibleAreaBorders();

		// tight clipping
		g2 = (Graphics2D) g.create(0, 0, scrWidth, scrHeight);

		if (isOpaque()) {
			g2.setColor(colorScheme.getColor(GraphColors.CS_BG));
			g2.fillRect(0, 0, scrWidth, scrHeight);
		}

		if (gridEnabled) {
			// Draw grid

			NumberFormat nf = NumberFormat.getInstance(Locale.US);

			g2.setStroke(STROKE_DOTTED);

			double xRes = 0.01;

			// For example, at 20 px per unit the steps 0.01, 0.1 and 1 give 0.2, 2 and 20 px, all
			// below 30, so xRes ends at 10.
			while (Math.abs(xScale) * (xRes) < GRID_MIN_SPACING_X) {
				xRes *= 10;
			}

			// Java's % keeps the sign of the dividend, so the start rounds csVisLeft toward zero.
			// For example, 2.5 becomes 2.0 and -2.5 becomes -2.0, and lines outside the view are
			// clipped.
			for (double x = csVisLeft - csVisLeft % xRes; x <= csVisRight
					- csVisRight % xRes; x += xRes) {
				g2.setColor(colorScheme.getColor(GraphColors.CS_GRID));
				g2.drawLine(cs2scrX(x), 0, cs2scrX(x), scrHeight);
				g2.setColor(colorScheme.getColor(GraphColors.CS_GRID_TEXT));
				g2.drawString(nf.format(x), cs2scrX(x) + 4, 14);
			}

			double yRes = 0.01;

			while (Math.abs(yScale) * (yRes) < GRID_MIN_SPACING_Y) {
				yRes *= 10;
			}

			// The first horizontal line sits one step above csVisBottom rounded toward zero; with
			// a bottom of 0.3 and a step of 1 it starts at 1.
			for (double y = csVisBottom + yRes - csVisBottom % yRes; y <= csVisTop
					- csVisTop % yRes; y += yRes) {
				g2.setColor(colorScheme.getColor(GraphColors.CS_GRID));
				g2.drawLine(0, cs2scrY(y), scrWidth, cs2scrY(y));
				g2.setColor(colorScheme.getColor(GraphColors.CS_GRID_TEXT));
				g2.drawString(nf.format(y), 4, cs2scrY(y) - 2);
			}

			g2.setColor(colorScheme.getColor(GraphColors.CS_GRID_HL));
			g2.setStroke(STROKE_SOLID);

			// The axes at x = 0 and y = 0 are drawn even when they lie off screen; the clip hides
			// them.
			g2.drawLine(cs2scrX(0), 0, cs2scrX(0), scrHeight);
			g2.drawLine(0, cs2scrY(0), scrWidth, cs2scrY(0));
		}

		// Draw scrollbars
		g2.dispose();
		g2 = (Graphics2D) g;
		g2.setStroke(STROKE_SOLID);

		if (xZoomEnabled) {
			g2.setColor(colorScheme.getColor(GraphColors.CS_SCROLLBAR_BG));
			Rectangle r = getHScrollBarRect();
			g2.fillRect(r.x, r.y, r.width, r.height);
			g2.setColor(colorScheme.getColor(GraphColors.CS_SCROLLBAR_HANDLE));
			g2.drawRect(r.x, r.y, r.width, r.height);
			r = getHScrollHandleRect();
			// The handle is inset 2 px inside the track border.
			g2.fill3DRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4, true);
		}

		if (yZoomEnabled) {
			g2.setColor(colorScheme.getColor(GraphColors.CS_SCROLLBAR_BG));
			Rectangle r = getVScrollBarRect();
			g2.fillRect(r.x, r.y, r.width, r.height);
			g2.setColor(colorScheme.getColor(GraphColors.CS_SCROLLBAR_HANDLE));
			g2.drawRect(r.x, r.y, r.width, r.height);
			r = getVScrollHandleRect();
			g2.fill3DRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4, true);
		}
		if (xZoomEnabled && yZoomEnabled) {
			g2.setColor(colorScheme.getColor(GraphColors.CS_SCROLLBAR_HANDLE));
			// Fills the corner where the two bars meet; 15 matches SCROLLBAR_WIDTH.
			g2.fillRect(getVScrollBarRect().x, getHScrollBarRect().y, 15, 15);
		}

		// Draw border
		g2.setColor(colorScheme.getColor(GraphColors.CS_BORDER));
		g2.setStroke(STROKE_SOLID);
		g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}

	/**
	 * The vertical bar takes width only when y zoom is enabled, and the horizontal bar takes
	 * height only when x zoom is enabled.
	 */
	private void calcScrDimensions() {
		scrWidth = getWidth();
		if (yZoomEnabled)
			scrWidth -= SCROLLBAR_WIDTH;

		scrHeight = getHeight();
		if (xZoomEnabled)
			scrHeight -= SCROLLBAR_WIDTH;
	}

	/**
	 * Gives pixels per cartesian unit; at zoom 1, scrWidth 200 and csWidth 10 this is 20. The y
	 * factor is negative so that larger y values appear higher on screen.
	 */
	private void calcScalingFactors() {
		xScale = xZoom * scrWidth / csWidth;
		yScale = -yZoom * scrHeight / csHeight;
	}

	private void calcVisibleAreaBorders() {
		csVisLeft = xOffset;
		csVisRight = xOffset + scrWidth / xScale;

		csVisTop = yOffset + scrHeight / (-yScale);
		csVisBottom = yOffset;
	}

	/**
	 * The left or bottom edge is clamped first, then the right or top edge. The visible span comes
	 * from the scale of the last calcScalingFactors call.
	 */
	public void scrollTo(double x, double y) {

		xOffset = Math.max(x, xOffsetInit);
		double rightBoundary = xOffsetInit + csWidth;
		if (xOffset + scrWidth / xScale > rightBoundary)
			xOffset = rightBoundary - scrWidth / xScale;

		yOffset = Math.max(y, yOffsetInit);
		double topBoundary = yOffsetInit + csHeight;
		if (yOffset + scrHeight / (-yScale) > topBoundary)
			yOffset = topBoundary - scrHeight / (-yScale);

		repaint();
	}

	/**
	 * Shifts the view by pixels: scr2csX(x) equals xOffset + x/xScale. scr2csY(y + scrHeight)
	 * equals yOffset + y/yScale, and since yScale is negative, a positive y moves the view down.
	 */
	public void scrollBy(int x, int y) {
		scrollTo(scr2csX(x), scr2csY(y + scrHeight));
	}

	protected int cs2scrX(double x) {
		return (int) Math.round((x - xOffset) * xScale);
	}

	/**
	 * The bottom of the plotting area is at pixel row scrHeight.
	 */
	protected int cs2scrY(double y) {
		return (int) Math.round((y - yOffset) * yScale) + scrHeight;
	}

	protected double scr2csX(int x) {
		return x / xScale + xOffset;
	}

	protected double scr2csY(int y) {
		return (y - scrHeight) / yScale + yOffset;
	}

	public boolean isGridEnabled() {
		return gridEnabled;
	}

	public void setGridEnabled(boolean gridEnabled) {
		this.gridEnabled = gridEnabled;
	}

	/**
	 * A negative rotation zooms in. When zooming out, an axis that is disabled, or that would drop
	 * below 1, is set to 1.
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (e.getWheelRotation() < 0) {
			for (int i = 0; i < -e.getWheelRotation(); i++) {
				if (xZoomEnabled && xZoom * ZOOM_STEP_X <= xMaxZoom)
					xZoom *= ZOOM_STEP_X;
				if (yZoomEnabled && yZoom * ZOOM_STEP_Y <= yMaxZoom)
					yZoom *= ZOOM_STEP_Y;
			}
		}
		if (e.getWheelRotation() > 0) {
			for (int i = 0; i < e.getWheelRotation(); i++) {
				if (xZoomEnabled && (xZoom / ZOOM_STEP_X) >= 1)
					xZoom /= ZOOM_STEP_X;
				else
					xZoom = 1;
				if (yZoomEnabled && (yZoom / ZOOM_STEP_Y) >= 1)
					yZoom /= ZOOM_STEP_Y;
				else
					yZoom = 1;
			}
		}

		// point under mouse cursor before zooming
		double prevMX = scr2csX(e.getX());
		double prevMY = scr2csY(e.getY());

		// recalculate scaling factors for zooming
		calcScalingFactors();

		// calculate screen offsets
		double newMX = scr2csX(e.getX());
		double newMY = scr2csY(e.getY());
		// The drift of the point under the cursor is converted to pixels with the new scale, and
		// scrollBy cancels it.
		int xDiff = (int) Math.round((prevMX - newMX) * xScale);
		int yDiff = (int) Math.round((prevMY - newMY) * yScale);

		// scroll so that mouse remains at the same point
		scrollBy(xDiff, yDiff);

		// reset cursor
		resetCursor(e.getX(), e.getY());
	}

	public void mouseClicked(MouseEvent e) {
		int mx = e.getX();
		int my = e.getY();

		if (getHScrollBarRect().contains(mx, my)
				&& !getHScrollHandleRect().contains(mx, my)) {
			// A click outside the handle centres the view on the clicked track fraction. For
			// example, with scrWidth 200, a click at 50 and csWidth 10 at zoom 2, the left edge
			// goes to xOffsetInit + 2.5 - 2.5.
			double relPos = mx / (double) scrWidth;
			double visWidth = scrWidth / xScale;
			scrollTo(xOffsetInit + relPos * csWidth - visWidth / 2, yOffset);
		}

		if (getVScrollBarRect().contains(mx, my)
				&& !getVScrollHandleRect().contains(mx, my)) {
			double relPos = 1 - my / (double) scrHeight;
			double visHeight = scrHeight / (-yScale);
			scrollTo(xOffset, yOffsetInit + relPos * csHeight - visHeight / 2);
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		int mx = e.getX();
		int my = e.getY();

		// The handle rectangles are tested even when that scrollbar is not drawn.
		hScrollHandleActive = getHScrollHandleRect().contains(mx, my);
		vScrollHandleActive = getVScrollHandleRect().contains(mx, my);

		dragX = mx;
		dragY = my;
	}

	public void mouseReleased(MouseEvent e) {
		hScrollHandleActive = false;
		vScrollHandleActive = false;
	}

	public void mouseMoved(MouseEvent e) {
		resetCursor(e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e) {
		int mx = e.getX();
		int my = e.getY();

		// Scrolling by the negative of the mouse movement makes the content follow the cursor.
		if (!hScrollHandleActive && !vScrollHandleActive
				&& getCSRect().contains(mx, my))
			scrollBy(dragX - mx, dragY - my);

		if (hScrollHandleActive) {
			// Handle moves are scaled by the zoom. A 10 px handle drag at zoom 2 scrolls 20 view
			// pixels, which is 10 * csWidth / scrWidth units, so the handle keeps pace with the
			// mouse.
			scrollBy((int) Math.round(-xZoom * (dragX - mx)), 0);
		}

		if (vScrollHandleActive) {
			scrollBy(0, (int) Math.round(-yZoom * (dragY - my)));
		}

		// The anchor is stored on every event, so each drag step is relative to the previous one.
		dragX = mx;
		dragY = my;
	}
}
