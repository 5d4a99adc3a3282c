package gui;

import java.awt.Graphics;
import java.util.Arrays;

/**
 * A graph panel to handle histogram paintings.
 *
 */
public abstract class AbstactHistoGraphPanel
        extends GraphPanel implements HistoGraphPanelObserver {

    /**
     * Either array may be null; the single-array constructor never sets quota2.
     */
    protected double[] quota1, quota2;

    /**
     * Constructs the panel.
     * @param quota Values which should be highlighted.
     */
    public AbstactHistoGraphPanel(double[] quota) {
        super(false, false, false);
        this.quota1 = quota;
        this.setGridEnabled(false);
    }

    /**
     * Constructs the panel.
     * @param quota1 First set of values which should be highlighted.
     * @param quota2 Second set of values which should be highlighted.
     */
    public AbstactHistoGraphPanel(double[] quota1, double[] quota2) {
        super(false, false, false);
        this.quota1 = quota1;
        this.quota2 = quota2;
        this.setGridEnabled(false);
    }

    public void setQuota1(double[] quota) {
        this.quota1 = quota;
    }
    
    public void setQuota2(double[] quota) {
        this.quota2 = quota;
    }
    
    /**
     *  Removes the values which should be painted by a special color.
     */
   public void removeQuota() {
	   // Zeroes the arrays in place rather than replacing them, so any caller sharing them sees
	   // the cleared values; a quota2 never set stays null.
	   Arrays.fill(quota1, 0);
	   if (quota2 != null) {
		   Arrays.fill(quota2, 0);
	   }
   }
   
   public void removeQuota1() {
	   Arrays.fill(quota1, 0);
   }
   
   public void removeQuota2() {
	   Arrays.fill(quota2, 0);
   }
   
    /**
     * Adds no behaviour of its own; painting is left to GraphPanel.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }

}
