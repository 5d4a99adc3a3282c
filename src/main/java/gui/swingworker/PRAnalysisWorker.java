package gui.swingworker;

import analysis.AvgPRAnalysis;
import analysis.DistanceMatrix;
import analysis.PRRecord;

import feature.SetDistance;
import feature.SimilarityMeasure;

import gui.PRAnalysisFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import timeseries.Database;
import timeseries.TimeSeries;

/**
 * Worker that performs a precision/recall analysis for each class of a database.
 */
public class PRAnalysisWorker extends SwingWorker<List<PRRecord>, Void>
{
    private static final Logger LOGGER = Logger.getLogger(PRAnalysisWorker.class.getName());

    private PRAnalysisFrame parent;
    private Database database;
    private List<Integer> featureLabels;
    private List<PRRecord> prAnalysisResult;
    private SetDistance sd;
    private SimilarityMeasure sm;
    private int threshold;


    /**
     * Constructs a new PRAnalysisWorker.
     * @param database database from which to select items from
     * @param sm similarity measure used
     * @param sd distance used 
     * @param featureLabels list of labels that define a feature vector
     * @param threshold corresponding threshold
     * @param parent parent frame to submit the result to
     */
    public PRAnalysisWorker(final Database database,
                            final SimilarityMeasure sm,
                            final SetDistance sd,
                            final List<Integer> featureLabels,
                            final int threshold,
                            final PRAnalysisFrame parent)
    {
        super();
        LOGGER.setLevel(Level.INFO);
        this.database = database;
        this.featureLabels = featureLabels;
        this.parent = parent;
        this.sm = sm;
        this.sd = sd;
        this.threshold = threshold;
    }


    /**
     * Executes the worker's task
     * @return the precision/recall records of all classes
     * @throws Exception because superclass requires
     */
    @Override
    protected List<PRRecord> doInBackground() throws Exception
    {        
        setProgress(0);
        
        // create distance matrix with respect to the used similarity measure
        DistanceMatrix distanceMatrix[] = new DistanceMatrix[1];
        
        if(sm == SimilarityMeasure.EUCLIDEAN)
            distanceMatrix[0] = new DistanceMatrix(database);
        else if(sm == SimilarityMeasure.GLOBAL_THRESHOLD)
            distanceMatrix[0] = new DistanceMatrix(database, threshold, featureLabels);
        else
            distanceMatrix[0] =  new DistanceMatrix(database, threshold, featureLabels, sd);
        
        AvgPRAnalysis analysis = new AvgPRAnalysis(database.getAll(), distanceMatrix[0]);        
        // One PR record is produced per class id, in the order this list gives.
        List<String> classIDs = TimeSeries.getClassIDs(database.getAll());
        List<PRRecord> prList = new ArrayList<>(classIDs.size());
        
        int i = 0;
        while(!isCancelled() && i < classIDs.size())
        {
            prList.add(analysis.getPRData(classIDs.get(i)));
            i++;
            // Progress is set after increment so the last class reports 100; an empty class list
            // skips the loop without dividing.
            setProgress(100 * i / classIDs.size());
        }
        
        // Cancelled runs store only the records computed so far.
        prAnalysisResult = prList;

        return prAnalysisResult;
    }

    
    /**
     * Executes after the main task has been executed.
     */
    @Override
    protected void done()
    {
        setProgress(100);
        // Called before the null check below, so a null parent throws here; a cancelled or
        // failed run hands on null.
        List<PRRecord> records = null;
        try
        {
            records = get();
        }
        catch (CancellationException | InterruptedException | ExecutionException e)
        {
            LOGGER.log(Level.SEVERE, null, e);
        }
        parent.submitResult(records, featureLabels);

        try
        {
            if (parent != null && records != null)
            {
                LOGGER.info("P/R Analysis Finished!");
            }
        }
        catch (CancellationException | NullPointerException e)
        {
            // ignore
        }
    }

}
