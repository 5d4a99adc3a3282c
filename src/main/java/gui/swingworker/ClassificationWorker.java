package gui.swingworker;

import analysis.ClassificationResult;
import analysis.DistanceMatrix;
import analysis.KNNClassifier;

import feature.GlobalFeatureLabel;
import feature.LocalFeatureLabel;
import feature.SetDistance;
import feature.SimilarityMeasure;

import gui.ClassificationFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import timeseries.Database;
import timeseries.TimeSeries;

/**
 * Worker that classifies all items in a database using a 
 * cross-validated k-nearest-neighbor classifier.
 */
public class ClassificationWorker extends SwingWorker<Void, Map<TimeSeries, String>>
{
    /**
     * Logger level is set per instance in the constructor, affecting every user of this named
     * logger.
     */
    private static final Logger LOGGER = Logger.getLogger(ClassificationWorker.class.getName());

    private ClassificationFrame parent;
    private Database database;
    private SimilarityMeasure sm;
    private SetDistance sd;
    private List<Integer> featureLabels;
    private int threshold;
    private int kFold;
    private int kNeighbors;
    
    private List<ClassificationResult> cResult;
    private boolean allThresholds;
    

    /**
     * Constructs a new ClassificationWorker.
     * @param database database whose items are classified
     * @param sm similarity measure used
     * @param sd set distance used with the local threshold measure
     * @param featureLabels list of labels that define a feature vector
     * @param threshold threshold used if not all thresholds are processed
     * @param k number of neighbors of the classifier
     * @param kFold number of cross validation folds
     * @param parent parent frame to submit the result to
     * @param allThresholds flag that indicates if all thresholds should be processed
     */
    public ClassificationWorker(final Database database,
            final SimilarityMeasure sm,
            final SetDistance sd,
            final List<Integer> featureLabels,            
            final int threshold,
            final int k,
            final int kFold,
            final ClassificationFrame parent,
            final boolean allThresholds)
    {
        super();
        LOGGER.setLevel(Level.INFO);
        this.database = database;
        this.sm = sm;
        this.sd = sd;
        this.featureLabels = featureLabels;
        this.threshold = threshold;
        this.kFold = kFold;
        this.kNeighbors = k;
        this.parent = parent;
        this.allThresholds = allThresholds;
        this.cResult = new ArrayList<>();
    }


    /**
     * Executes the worker's task
     * @return nothing
     * @throws Exception because superclass requires
     */
    @Override
    protected Void doInBackground() throws Exception
    {
        setProgress(0);
        
        clearTextArea();
        println("Starting " + kFold + "-fold cross validated " + kNeighbors + "NN-classification");
        println("Similarity measure: " + sm.fullName());
        if(sm == SimilarityMeasure.GLOBAL_THRESHOLD)
        {
            println("Feature vector: " + Arrays.toString(GlobalFeatureLabel.getLabelVector(featureLabels)));
            if(!allThresholds)
                println("Threshold = " + threshold);
        }
        else if(sm == SimilarityMeasure.LOCAL_THRESHOLD)
        {
            println("Feature vector: " + Arrays.toString(LocalFeatureLabel.getLabelVector(featureLabels)));
            if(!allThresholds)
                println("Threshold = " + threshold);
        }
        // These sizes use integer division and match partSize below, not the exact split.
        println("Test data set size: " + (database.size()/kFold));
        println("Training data set size: " + (database.size()*(kFold-1)/kFold));        
        println("Shuffling data set...");

        // set threshold range for classification
        int min = threshold;
        int max = threshold;
        // Only the threshold measures sweep; with EUCLIDEAN or allThresholds off, min == max, so
        // the loop runs exactly once with tau equal to the given threshold.
        if(allThresholds && sm != SimilarityMeasure.EUCLIDEAN)
        {
            // In allThresholds mode the sweep covers 10..90 inclusive, which is 81 thresholds,
            // each with its own distance matrix and a full cross validation.
            min = 10;
            max = 90;
        }
        
        int t = 0;
        int runs = 0;
        int tau = min;
        // while there are thresholds to process
        while(tau <= max)
        {
            // On cancel, earlier thresholds keep their results in cResult; done() still hands them
            // to the parent.
            if(isCancelled()) break;           
            
            // in allThreshold-mode print current threshold
            if(allThresholds && sm != SimilarityMeasure.EUCLIDEAN) 
                println("Threshold = " + tau);
            
            // create distance matrix with respect to the set distance
            DistanceMatrix distanceMatrix = null;
            if(sm == SimilarityMeasure.EUCLIDEAN)
                distanceMatrix = new DistanceMatrix(database);
            else if(sm == SimilarityMeasure.GLOBAL_THRESHOLD)
                distanceMatrix = new DistanceMatrix(database, tau, featureLabels);
            else
                distanceMatrix = new DistanceMatrix(database, tau, featureLabels, sd); 
            
            // create classifier
            KNNClassifier c =  new KNNClassifier(database, distanceMatrix);
            
            // shuffle items in database
            List<TimeSeries> tsv = new ArrayList<>(database.size());
            for(TimeSeries ts: database.getAll())
                tsv.add(ts);
            // The fixed seed 1 gives the same shuffled order for every threshold, so results
            // across thresholds are compared on identical folds.
            Collections.shuffle(tsv, new Random(1));
            // create classId vector (ordered by items in database)
            List<String> classIDs = TimeSeries.getClassIDs(tsv);
            
            // create new calculation
            cResult.add(new ClassificationResult(classIDs, tau));
            // Integer division: with 103 items and kFold 10, partSize is 10 and the last 3
            // shuffled items fall outside the test parts. A kFold of zero throws
            // ArithmeticException here and in the size printouts above.
            int partSize = tsv.size() / kFold;

            // perform k fold cross validated classification.
            println("Classification running...");
            for (int i = 0; i < kFold; i++)
            {
                // break if worker was cancelled
                if(isCancelled()) break;
                
                print("#" + (i+1) + " ");

                Map<TimeSeries, String> classification =
                        c.classification(i, kFold, kNeighbors, partSize, classIDs);

                // Index t tracks the result added for the current tau, so t must advance in step
                // with tau; both increment once per loop pass.
                cResult.get(t).submitResult(classification);

                // set progress
                runs++;
                // The denominator counts every fold of every threshold, e.g. 10 folds over 81
                // thresholds gives 810 runs; runs only grows, so the progress never moves
                // backwards.
                setProgress(100 * runs / (kFold * (max - min + 1)));
            }
            println("");                       
            
            // choose next threshold
            tau++;
            t++;
        }
        
        return null;
    }
    

    /**
     * Executes after the main task has been executed.
     */
    @Override
    protected void done()
    {
        setProgress(100);
        try
        {
            // A null parent means no output and no result submission; the worker still runs.
            if (parent != null)
            {
                // A cancelled run still hands on the results of the thresholds it finished.
                if (!isCancelled())
                    get();
                println("Finished!");
                // The results list is handed over as is; this worker holds no further reference
                // use after done().
                parent.submitResult(cResult, featureLabels, allThresholds);
            }
        }
        catch (CancellationException | NullPointerException e)
        {
            // ignore
        }
        catch (InterruptedException | ExecutionException e)
        {
            // A failed run hands on no results; the log names the failure.
            println("Failed: " + e.getCause());
            parent.submitResult(new ArrayList<>(), featureLabels, allThresholds);
        }
    }

    
    // shortcuts for printing to parent text area
    private void print(String msg)
    {
        if(parent != null)
            parent.print(msg);
    }
    private void println(String msg)
    {
        if(parent != null)
            parent.println(msg);
    }
    private void clearTextArea()
    {
        if(parent != null)
            parent.clearTextArea();
    }
    
}
