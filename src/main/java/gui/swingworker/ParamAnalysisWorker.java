package gui.swingworker;

import analysis.AvgPRAnalysis;
import analysis.ClassificationResult;
import analysis.DistanceMatrix;
import analysis.KNNClassifier;
import analysis.PRRecord;

import feature.SetDistance;
import feature.SimilarityMeasure;

import gui.AnalysisChart;
import gui.GraphColors;
import gui.ParamAnalysisFrame;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import timeseries.Database;

/**
 * This worker tests the apps effectivity in dependence to a specific parameter.
 * So, for every parameter step a new distance matrix and associated average 
 * precision and k nearest neighbor classifier results are calculated and the 
 * result is plotted via an AnalysisChart.
 */
public class ParamAnalysisWorker extends SwingWorker<Void, Void>
{
    private static final Logger LOGGER = Logger.getLogger(ParamAnalysisWorker.class.getName());

    private ParamAnalysisFrame parent;
    private Database database;
    private SimilarityMeasure sm;
    private SetDistance sd;
    private List<Integer> featureLabels;
    
    private int min;
    private int max;
    private int res;
    
    private int k;
    private int kFold;

    private boolean showBreakEven;
    private boolean showAvgPrec;
    private boolean showKnnAcc;


    /**
     * This is the Constructor for a ParamAnalysisWorker that is used with the 
     * global threshold measure.
     * @param database the database from which to take the time series from
     * @param sm similarity measure used
     * @param labels list of feature labels
     * @param min min parameter value
     * @param max max parameter value
     * @param res number of parameter steps
     * @param k k for k-nearest-neighbor-classifier
     * @param kFold x for x-fold-cross-validation
     * @param showBreakEven plot break-even-curve?
     * @param showAvgPrec plot average precision curve?
     * @param showKnnAcc plot knn accuracy curve?
     * @param parent parent frame to submit result to
     */
    public ParamAnalysisWorker(Database database,
            SimilarityMeasure sm,
            List<Integer> labels,
            int min,
            int max,
            int res,
            int k,
            int kFold,
            boolean showBreakEven,
            boolean showAvgPrec,
            boolean showKnnAcc,
            ParamAnalysisFrame parent)
    {
        super();
        LOGGER.setLevel(Level.INFO);
        this.database = database;
        this.sm = sm;
        this.min = min;
        this.max = max;
        this.k = k;
        this.kFold = kFold;        
        this.res = res;
        this. parent = parent;
        this.showAvgPrec = showAvgPrec;
        this.showBreakEven = showBreakEven;
        this.showKnnAcc = showKnnAcc;
        this.featureLabels = labels;
    }

    
    /**
     * This is the Constructor for a ParamAnalysisWorker that is used with the 
     * local threshold measure.
     * @param database the database from which to take the time series from
     * @param sm similarity measure used
     * @param sd set distance used
     * @param labels list of feature labels
     * @param min min parameter value
     * @param max max parameter value
     * @param res number of parameter steps
     * @param k k for k-nearest-neighbor-classifier
     * @param kFold x for x-fold-cross-validation
     * @param showBreakEven plot break-even-curve?
     * @param showAvgPrec plot average precision curve?
     * @param showKnnAcc plot knn accuracy curve?
     * @param parent parent frame to submit result to
     */
    public ParamAnalysisWorker(Database database,
            SimilarityMeasure sm,
            SetDistance sd,
            List<Integer> labels,
            int min,
            int max,
            int res,
            int k,
            int kFold,
            boolean showBreakEven,
            boolean showAvgPrec,
            boolean showKnnAcc,
            ParamAnalysisFrame parent)
    {
        this(database, sm, labels, min, max, res, k, kFold, showBreakEven, showAvgPrec, showKnnAcc, parent);
        this.sd = sd;        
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
        
        // create the appropriate graph charts
        // if they are requested
        AnalysisChart breakEvenGraph = 
                new AnalysisChart("P/R Break-Even Point", 
                parent.getGraphColorScheme().getColor(GraphColors.PRBEP_GRAPH));
        if(showBreakEven)
            parent.addGraph(breakEvenGraph);
        
        AnalysisChart avgGraph = 
                new AnalysisChart("Average Precision", 
                parent.getGraphColorScheme().getColor(GraphColors.AVGP_GRAPH));
        if(showAvgPrec)
            parent.addGraph(avgGraph);
        
        AnalysisChart knnAccGraph = 
                new AnalysisChart("kNN Accuracy", 
                parent.getGraphColorScheme().getColor(GraphColors.KNNACC_GRAPH));
        if(showKnnAcc)
            parent.addGraph(knnAccGraph);
        
        
        // process the data and calculate precision&recall & classifier quality
        // iterate over parameter space
        DistanceMatrix dm;
        int i = min;
        while(i <= max)
        {            
            if(isCancelled()) break;
            
            dm = null;
            // create distance matrix according to parameters and similarity measure
            if(sm == SimilarityMeasure.GLOBAL_THRESHOLD)
                dm = new DistanceMatrix(database, i, featureLabels);
            else if(sm == SimilarityMeasure.LOCAL_THRESHOLD)
                dm =  new DistanceMatrix(database, i, featureLabels, sd);
            
            // -- average precision 
            AvgPRAnalysis apra = new AvgPRAnalysis(database.getAll(), dm);
            // Break-even and average precision both average over these per-class records; an empty
            // list makes the mean NaN.
            List<PRRecord> prData = apra.getPRData();
            
            // -- kNN classification
            KNNClassifier knn = new KNNClassifier(database, dm);
            
            
            // calculate average precision and knn-quality and add it to the graph
            // according to which curves are to be plotted
            if(showBreakEven)
            {
                double sum = 0;
                for(PRRecord prr: prData)
                    sum += prr.getBreakEven();
                addPoint(breakEvenGraph, i, sum / prData.size());
            }
            
            if(showAvgPrec)
            {
                double sum = 0;
                for(PRRecord prr: prData)
                    sum += prr.getAverage();
                addPoint(avgGraph, i, sum / prData.size());
            }
            
            if(showKnnAcc)
            {
                // Cross validation runs only when its curve is requested since it is the costly
                // step.
                ClassificationResult cr = knn.crossValidation(kFold, k);
                addPoint(knnAccGraph, i, cr.getAccuracy());
            }
            
            // set next parameter and update progress status in main frame
            parent.repaintGraph();
            // step at least by one so the loop always advances
            i += Math.max(1, (max - min) / res);
            // Progress uses i over max+1, not the offset from min, so it starts above zero when
            // min is positive; capped at 100 because the last step can pass max.
            setProgress(Math.min(100, i * 100 / (max+1)));
        }
        
        return null;
    }

    
    /**
     * Adds a point to a chart on the event thread, which paints the charts, and waits for it.
     */
    private static void addPoint(AnalysisChart graph, double x, double y) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> graph.addPoint(x, y));
    }

    
    @Override
    protected void done()
    {
        setProgress(100);
        
        try
        {
            if (parent != null)
            {
                LOGGER.info("Analysis finished!");
                parent.finishAnalysis();
            }
        }
        catch (CancellationException | NullPointerException e)
        {
            // ignore
        }
    }    
}
