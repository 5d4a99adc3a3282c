package gui.swingworker;

import gui.AppletFrame;

import intersection.Clipping;
import intersection.InterpolationTriangle;
import intersection.IntersectionSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import timeseries.TimeSeries;

/**
 * Worker that performs clipping in the background.
 */
public class ClippingWorker extends SwingWorker<IntersectionSet, InterpolationTriangle>
{
    /**
     * This logger is keyed to TimeSeriesLoader, so the INFO messages from done() appear under that
     * name.
     */
    private static final Logger LOGGER = Logger.getLogger(TimeSeriesLoader.class.getName());

    private TimeSeries ts;
    private Clipping clip;
    
    private int trianglesToProcess;
    private List<InterpolationTriangle> triangles;
    private AppletFrame parent;
    private boolean upperThreshold;

    
    /**
     * Constructs a new ClippingWorker using a custom threshold.
     * @param ts time series to clip
     * @param threshold clipping threshold
     * @param parent parent
     * @param upperThreshold flag that indicates if the upper threshold is processed
     */
    public ClippingWorker(TimeSeries ts, double threshold, AppletFrame parent, boolean upperThreshold)
    {
        LOGGER.setLevel(Level.INFO);

        this.ts = ts;
        // Passing false here and in the other constructor keeps both clipping setups the same
        // apart from the threshold type.
        clip = new Clipping(ts, threshold, false);
        // The triangle count is read once up front and serves as the progress denominator; a count
        // of zero makes the progress division throw.
        trianglesToProcess = clip.getNumberOfTriangles();
        triangles = new ArrayList<>();
        this.parent = parent;
        this.upperThreshold = upperThreshold;
    }

    
    /**
     * Constructs a new ClippingWorker using the relative threshold.
     * @param ts time series to clip
     * @param relativeThreshold relative clipping threshold
     * @param parent parent
     * @param upperThreshold flag that indicates if the upper threshold is processed
     */
    public ClippingWorker(TimeSeries ts, int relativeThreshold, AppletFrame parent, boolean upperThreshold)
    {   
        this.ts = ts;
        clip = new Clipping(ts, relativeThreshold, false);
        trianglesToProcess = clip.getNumberOfTriangles();
        triangles = new ArrayList<>();
        this.parent = parent;
        this.upperThreshold = upperThreshold;
    }

    
    /**
     * Executes the worker's task.
     * @return an IntersectionSet with all intersection points found.
     * @throws Exception because superclass requires.
     */
    @Override
    protected IntersectionSet doInBackground() throws Exception
    {
        setProgress(0);
        // starts the main clipping algorithm
        InterpolationTriangle tri = clip.initializeClipping();
        
        try
        {
            //clip while there are interpolation triangles left & not finished & not cancelled
            while (tri != null && !clip.isFinished() && !isCancelled())
            {
                // one algorithmic step
                tri = clip.clipping(tri);

                // record each newly visited triangle once
                if (tri != null && tri.getLastDir() != null && !triangles.contains(tri))
                {
                    triangles.add(tri);
                    publish(tri);
                    setProgress(100 * triangles.size() / trianglesToProcess);
                }
            }
            // On cancel the loop stops early and a partial intersection set is still built from
            // the steps done.
            return clip.createIntersectionSet();
        }
        catch (NullPointerException e)
        {
            return null;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            return null;
        }
    }

    
    /**
     * Published triangles are deliberately not consumed here; publish only batches them for the
     * event thread.
     */
    @Override
    protected void process(final List<InterpolationTriangle> triangles)
    {
    }

    
    @Override
    protected void done()
    {
        setProgress(100);
        LOGGER.info("Clipping finished!");
        try
        {
            if (parent != null)
            {
                if (upperThreshold)
                    parent.showThreshold1(ts);
                else
                    parent.showThreshold2(ts);
            }
        } 
        catch (InterruptedException ex)
        {
            Logger.getLogger(ClippingWorker.class.getName()).log(Level.SEVERE, null, ex);

        } 
        catch (ExecutionException ex)
        {
            Logger.getLogger(ClippingWorker.class.getName()).log(Level.SEVERE, null, ex);            
        }
        catch (CancellationException e)
        {
            // ignore
        }
        catch (NullPointerException ex)
        {
            if(upperThreshold)
                parent.removeThreshold1();
            else
                parent.removeThreshold2();
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            if(upperThreshold)
                parent.removeThreshold1();
            else
                parent.removeThreshold2();
        }
    }

}
