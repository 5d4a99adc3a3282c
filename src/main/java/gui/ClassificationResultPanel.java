/*
 * Displays a finished classification run as a titled panel, with per-class recall and precision
 * histograms on the left and a two-column grid of run settings and overall accuracy on the right.
 * The constructor gathers the per-class values from the ClassificationResult and builds the
 * histograms. It then calls initComponents, which creates every label with a placeholder text, and
 * afterwards overwrites those texts with the actual parameters. Labels that do not apply to the
 * chosen similarity measure keep their N/A placeholder.
 */
package gui;

import analysis.ClassificationResult;

import feature.GlobalFeatureLabel;
import feature.LocalFeatureLabel;
import feature.SetDistance;
import feature.SimilarityMeasure;

import java.awt.GridLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import timeseries.Database;
import timeseries.TimeSeries;

import tools.Calculation;

/**
 * A panel that presents measured classification accuracy.
 */
public class ClassificationResultPanel extends javax.swing.JPanel {

    /**
     * Reads cr only for per-class recall, per-class precision and overall accuracy; database
     * serves only to list the class IDs, so the histogram bars follow the order returned by
     * TimeSeries.getClassIDs.
     */
    public ClassificationResultPanel(ClassificationResult cr, Database database, SimilarityMeasure sm,
                                     SetDistance sd, List<Integer> fvLabels, int threshold, int k,
                                     int kFold, boolean allThresholds) {

        // Create the recall and precision histograms per class
        List<String> classIDs = TimeSeries.getClassIDs(database.getAll());

        // Both arrays share one counter, so position i in the recall histogram and position i in
        // the precision histogram refer to the same class.
        double[] recallValues = new double[classIDs.size()];
        double[] precisionValues = new double[classIDs.size()];
        int i = 0;
        for (String classID : classIDs) {
            recallValues[i] = cr.getRecall(classID);
            precisionValues[i] = cr.getPrecision(classID);
            i++;
        }
        rp = new HistoGraphPanelHorizontalWithLabels(recallValues, "R");
        pp = new HistoGraphPanelHorizontalWithLabels(precisionValues, "P");

        // Create the visible panel, including the histograms
        initComponents();
        // initComponents has to run before this point, because it creates the labels written below
        // and the info panel that the histograms are placed beside.
        JPanel visPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        // rp goes to index 0 and pp to index 1, giving recall on the left and precision on the
        // right; the first argument is a layout constraint that GridLayout ignores.
        visPanel.add(rp, 0, 0);
        visPanel.add(pp, 0, 1);
        // Inserting at index 0 places the histograms ahead of jPanel1, which initComponents
        // already added, so they take the left cell of this panel's 1x2 grid.
        this.add(visPanel, 0, 0);

        // Update the information labels
        jLabel2.setText(Integer.toString(k));
        jLabel4.setText(Integer.toString(kFold));
        jLabel6.setText(sm.fullName());
        jLabel8.setText(sd.fullName());
        // Stays N/A for every measure except the two threshold-based ones.
        String fvs = "N/A";

        // Add information depending on the used similarity measure
        if (sm == SimilarityMeasure.GLOBAL_THRESHOLD) {
            // The same integer list is read as global feature labels here and as local feature
            // labels in the next branch, depending on the measure.
            fvs = Arrays.toString(GlobalFeatureLabel.getLabelVector(fvLabels));
        } else if (sm == SimilarityMeasure.LOCAL_THRESHOLD) {
            fvs = Arrays.toString(LocalFeatureLabel.getLabelVector(fvLabels));
        }

        // For EUCLIDEAN the feature and threshold rows keep their N/A placeholders, and threshold
        // and allThresholds are ignored.
        if (sm != SimilarityMeasure.EUCLIDEAN) {
            jLabel10.setText(fvs);
        
            // With allThresholds the threshold argument is captioned as the best one found;
            // otherwise it is captioned as the single threshold used.
            if (allThresholds) {
                jLabel11.setText("Best threshold:");
            } else {
                jLabel11.setText("Threshold:");
            }

            jLabel12.setText(Integer.toString(threshold));
        }

        // Update overall classification accuracy
        jLabel14.setText(Double.toString(Calculation.roundDouble(cr.getAccuracy(), 2)));
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();

        // At this point the outer 1x2 grid holds only jPanel1; the constructor later inserts the
        // histogram panel in front of it.
        setBorder(javax.swing.BorderFactory.createTitledBorder("Classification Result"));
        setLayout(new java.awt.GridLayout(1, 2, 5, 5));

        // Seven caption/value rows, filled left to right: k, kFold, similarity measure, set
        // distance, features, threshold and accuracy.
        jPanel1.setLayout(new java.awt.GridLayout(7, 2));

        jLabel1.setText("k:");
        jPanel1.add(jLabel1);

        jLabel2.setText("N/A");
        jPanel1.add(jLabel2);

        jLabel3.setText("kFold:");
        jPanel1.add(jLabel3);

        jLabel4.setText("N/A");
        jPanel1.add(jLabel4);

        jLabel5.setText("Similarity measure:");
        jPanel1.add(jLabel5);

        jLabel6.setText("N/A");
        jPanel1.add(jLabel6);

        jLabel7.setText("Set distance:");
        jPanel1.add(jLabel7);

        jLabel8.setText("N/A");
        jPanel1.add(jLabel8);

        jLabel9.setText("Features:");
        jPanel1.add(jLabel9);

        jLabel10.setText("N/A");
        jPanel1.add(jLabel10);

        jLabel11.setText("Threshold:");
        jPanel1.add(jLabel11);

        jLabel12.setText("N/A");
        jPanel1.add(jLabel12);

        // Style 1 is Font.BOLD, so the accuracy caption and its value stand out from the other
        // rows.
        jLabel13.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabel13.setText("Accuracy:");
        jPanel1.add(jLabel13);

        jLabel14.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabel14.setText("N/A");
        jPanel1.add(jLabel14);

        add(jPanel1);
    }

    /**
     * Recall and precision histograms, created in the constructor before initComponents and placed
     * by the constructor afterwards.
     */
    HistoGraphPanelHorizontalWithLabels rp, pp;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
}
