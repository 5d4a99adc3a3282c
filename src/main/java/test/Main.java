/*
 * A console driver that reads a time series from an ARFF file, prints its size properties and
 * clips it at its amplitude midpoint on a ClippingWorker. Further helpers print polygon and hole
 * counts, an Lp distance between two series, and global and local feature distances between two
 * intersection sets. main calls only the reading, printing and clipping steps.
 */
package test;

import feature.GlobalFeatureLabel;
import feature.LocalFeatureLabel;
import feature.SetDistance;

import gui.swingworker.ClippingWorker;

import intersection.IntersectionSet;
import intersection.Polygon;

import io.ArffReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import timeseries.TimeSeries;

public class Main {

    private static TimeSeries createTimeSeries(File file) {
        // create time series
        System.out.println("read file: " + file.getName());

        // The series gets ID 0, and false is passed as the reader's last flag.
        TimeSeries ts = ArffReader.createTimeSeries(0, file, false);
        System.out.println("time series " + ts + " created");

        return ts;

    }

    private static void printProperties(TimeSeries ts) {
        System.out.println("=== time series " + ts + " ===");
        System.out.println("numberOfCategories=" + ts.getNumberOfCategories());
        System.out.println("categoryLength=" + ts.getMaxLength());
        System.out.println("matrix size=" + ts.getMatrixSize());
    }

    private static void computeLpDistance(TimeSeries ts1, TimeSeries ts2) {
        System.out.println("lp2-dist=" + TimeSeries.lpDistance(ts1, ts2, 2));
    }

    private static IntersectionSet createIntersectionSet(TimeSeries ts,
            double threshold) {

        // The worker receives null and true as its last two arguments. get() below blocks until
        // the worker's result is available, so this helper behaves synchronously.
        ClippingWorker worker = new ClippingWorker(ts, threshold, null, true);
        worker.execute();

        try {
            System.out.println(worker.get().getPolygonCount());
        } catch (InterruptedException ex) {
            // Interruption and failures inside the worker are logged at SEVERE, and the method
            // carries on.
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ExecutionException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The method returns null in every case, so set1 in main is always null. The worker's set
        // is used only to print its polygon count.
        return null;

    }

    private static void printProperties(IntersectionSet is) {
        System.out.println("polygons: " + is.getPolygonCount());
        System.out.println("holes: " + is.getHoleCount());
    }

    private static double computeGlobalFeatureDistance(IntersectionSet is1,
            IntersectionSet is2) {
        // compute feature distance
        List<Integer> featureLabels = new ArrayList<Integer>();
        // Labels are stored as indices, and GlobalFeatureLabel.get(l) maps each index back to its
        // label for printing.
        featureLabels.add(GlobalFeatureLabel.HFQ.index());
        featureLabels.add(GlobalFeatureLabel.VFQ.index());

        for (Integer l : featureLabels) {
            System.out.println(
                    is1.getGlobalFeatureValue(GlobalFeatureLabel.get(l))
                    + " / "
                    + is2.getGlobalFeatureValue(GlobalFeatureLabel.get(l)));
        }

        // The distance is taken over the HFQ and VFQ features only, with 2 as the last argument.
        double globalFeatureDist = IntersectionSet.globalFeatureDistance(is1,
                is2, featureLabels, 2);
        System.out.println("global dist=" + globalFeatureDist);

        return globalFeatureDist;

    }

    private static double computeLocalFeatureDistance(IntersectionSet is1,
            IntersectionSet is2) {

        // compute feature distance
        List<Integer> featureLabels = new ArrayList<Integer>();
        featureLabels.add(LocalFeatureLabel.PC.index());
        featureLabels.add(LocalFeatureLabel.PA.index());

        for (Integer l : featureLabels) {
            System.out.println("--- polygon set 1");
            for (Polygon p : is1.getShapes()) {
                System.out.println(p.getFeatureValue(LocalFeatureLabel.get(l)));
            }
            System.out.println("--- polygon set 2");
            for (Polygon p : is2.getShapes()) {
                System.out.println(p.getFeatureValue(LocalFeatureLabel.get(l)));
            }
        }

        // The local distance pairs polygons of the two sets using SetDistance.SMD on the PC and PA
        // features, and only the numeric value of the result is kept.
        double featureDist = IntersectionSet.localFeatureDistance(is1, is2,
                featureLabels, SetDistance.SMD, 2).getDistanceValue();
        System.out.println("dist=" + featureDist);

        return featureDist;

    }

    public static void main(String[] args) {

        // === create time series ===
        File path1 = new File("./data/IMG_1120_grayValues.arff");
        TimeSeries ts1 = createTimeSeries(path1);

        printProperties(ts1);

        // === create intersection sets ===
        double threshold1 = ts1.getAmplitudeMid();
        System.out.println("threshold = " + threshold1);

        IntersectionSet set1 = createIntersectionSet(ts1, threshold1);
    }
}
