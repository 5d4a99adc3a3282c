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

    public boolean isMbr() {
        return mbr;
    }

    public void setMbr(boolean mbr) {
        this.mbr = mbr;
        changed();
    }

    public boolean isCentroid() {
        return centroid;
    }

    public void setCentroid(boolean centroid) {
        this.centroid = centroid;
        changed();
    }

    public boolean isContour() {
        return contour;
    }

    public void setContour(boolean contour) {
        this.contour = contour;
        changed();
    }

    public boolean arePoints() {
        return points;
    }

    public void setPoints(boolean points) {
        this.points = points;
        changed();
    }

    public boolean isBox() {
        return box;
    }

    public void setBox(boolean box) {
        this.box = box;
        changed();
    }

    private void changed() {
        setChanged();
        notifyObservers();
    }
}
