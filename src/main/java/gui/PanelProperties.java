package gui;

import java.util.Observable;

/**
 * The paint flags shared by the polygon panels and the 3D view of a time series. Each setter
 * stores its flag and notifies the observers, so they repaint. All flags start false.
 */
public class PanelProperties extends Observable {

    private boolean mbr;
    private boolean centroid;
    private boolean contour;
    private boolean points;
    private boolean box;

    /**
     * Tells whether the MBRs are painted.
     */
    public boolean isMbr() {
        return mbr;
    }

    /**
     * Sets whether the MBRs are painted.
     */
    public void setMbr(boolean mbr) {
        this.mbr = mbr;
        changed();
    }

    /**
     * Tells whether the centroids are painted.
     */
    public boolean isCentroid() {
        return centroid;
    }

    /**
     * Sets whether the centroids are painted.
     */
    public void setCentroid(boolean centroid) {
        this.centroid = centroid;
        changed();
    }

    /**
     * Tells whether the contours are painted.
     */
    public boolean isContour() {
        return contour;
    }

    /**
     * Sets whether the contours are painted.
     */
    public void setContour(boolean contour) {
        this.contour = contour;
        changed();
    }

    /**
     * Tells whether the vertices are painted.
     */
    public boolean arePoints() {
        return points;
    }

    /**
     * Sets whether the vertices are painted.
     */
    public void setPoints(boolean points) {
        this.points = points;
        changed();
    }

    /**
     * Tells whether the bounding box is painted.
     */
    public boolean isBox() {
        return box;
    }

    /**
     * Sets whether the bounding box is painted.
     */
    public void setBox(boolean box) {
        this.box = box;
        changed();
    }

    /**
     * notifyObservers does nothing unless setChanged was called first. Observers run on the
     * calling thread, and every setter notifies, even when the flag keeps its value.
     */
    private void changed() {
        setChanged();
        notifyObservers();
    }
}
