package gui.swingworker;

import gui.MainFrame;

import io.ArffWriter;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import timeseries.Database;
import timeseries.TimeSeries;

/**
 * Worker that reads time series from a database and writes them to a file. 
 */
public class DataExporter extends SwingWorker<Void, Void>
{
    private static final Logger LOGGER = Logger.getLogger(DataExporter.class.getName());

    private Database database;
    private MainFrame parent;
    private ArffWriter exporter;

    /**
     * Constructs a new DataExporter.
     * @param database database whose time series are exported
     * @param parent parent frame notified when the export is finished
     * @param exporter writer used to export the time series
     */
    public DataExporter(final Database database, final MainFrame parent, ArffWriter exporter)
    {
        super();
        LOGGER.setLevel(Level.INFO);
        this.database = database;
        this.parent = parent;
        this.exporter = exporter;
    }


    /**
     * Executes the worker's task
     * @return nothing
     * @throws Exception because superclass requires
     */
    @Override
    protected Void doInBackground() throws Exception
    {
        // Size is re-read every pass; if it is zero the loop never runs and no division by zero
        // occurs.
        setProgress(0);
        
        
        // loop over all time series in database
        
        for(int i = 0; i < database.size(); i++)
        {
            // break if worker was cancelled
            if(isCancelled()) break;

            TimeSeries ts = database.get(i);
            exporter.export(ts);
            // Example: item 2 of 4 gives 100*3/4 = 75 percent.
            setProgress(100 * (i + 1) / database.size());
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
        LOGGER.info("Extraction finished!");
        // Runs also after cancel or failure, so the parent is always told the export ended; parent
        // must not be null here.
        parent.finishDatasetExporter();
    }

}
