/*
 * Fills the database on a background thread, either by reading the given files or, when no files
 * are given, by generating preset series, classSize per type. Each series is published and counts
 * toward progress. A series added in an iteration that meets a cancel is removed again. done
 * passes the mode and the index of the last loaded or selected series to the main frame.
 */
package gui.swingworker;

import gui.MainFrame;

import io.ArffReader;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import timeseries.Database;
import timeseries.TimeSeries;
import timeseries.TimeSeriesPresetType;

public class TimeSeriesLoader extends SwingWorker<Void, TimeSeries>{
    
    private static final Logger LOGGER = Logger.getLogger(TimeSeriesLoader.class.getName());
    
    private File[] files;
    private int numberOfTimeSeries;
    private int classSize;
    private TimeSeriesPresetType[] types;
    private int amplitude;
    private int length;
    private int width;
    private int minLambda;
    private int maxLambda;
    private Database database;
    /**
     * Index of the series to select when loading ends; it stays -1 only if no iteration ran.
     */
    private int selectedIndex;
    private MainFrame parent;
    private boolean approximateAmplitudes;
    
    public TimeSeriesLoader(MainFrame parent, File[] files, Database database, boolean approximateAmplitudes){
        LOGGER.setLevel(Level.INFO);
        this.files = files;
        numberOfTimeSeries = files.length;
        this.database = database;
        selectedIndex = -1;
        this.parent = parent;
        this.approximateAmplitudes = approximateAmplitudes;
        
    }
    
    public TimeSeriesLoader(MainFrame parent, int classSize, TimeSeriesPresetType[] types, int amplitude, int length, int width, int minLambda, int maxLambda, Database database, boolean approximateAmplitudes){
        // Generated mode makes classSize series for each type: 3 types with classSize 5 give 15.
        numberOfTimeSeries = classSize * types.length;
        this.classSize = classSize;
        this.types = types;
        this.amplitude = amplitude;
        this.length = length;
        this.width = width;
        this.minLambda = minLambda;
        this.maxLambda = maxLambda;
        this.database = database;
        selectedIndex = -1;
        this.parent = parent;
        this.approximateAmplitudes = approximateAmplitudes;
      
    }
    

    @Override
    protected Void doInBackground() throws Exception {
        setProgress(0);
        int i = 0;
        while(i<numberOfTimeSeries && !isCancelled()){
            TimeSeries ts;
            boolean added = false;
            if(files == null){
                // Consecutive runs of classSize indices share a type: with classSize 5, i = 7 uses
                // types[1].
                TimeSeriesPresetType type = types[i/classSize];
                ts = TimeSeries.createNewTimeSeries(i, type, amplitude, length, width, minLambda, maxLambda, i*1000, numberOfTimeSeries, approximateAmplitudes);
                database.add(null, ts);
                added = true;
                selectedIndex = database.size()-1;
            }else{
                
                File f = files[i];
                String path = f.getAbsolutePath();
                
                // A file already in the database is not read again; its existing series is
                // selected and published instead.
                if(database.contains(path)){
                    
                    selectedIndex = database.indexOf(path);
                    ts = database.get(selectedIndex);
                    //now current time series equals i-th time series
                    
                }else{
                    
                    // The new series' id is its position in the database, and the database path
                    // becomes the file's directory.
                    ts = ArffReader.createTimeSeries(database.size(), f, approximateAmplitudes);
                    database.add(f.getAbsolutePath(), ts);
                    database.setPath(f.getAbsoluteFile().getParent());
                    
                    added = true;
                    selectedIndex = database.size() - 1;

                }                
            }
            // Cancel is checked again after the add, so a half-finished step is rolled back rather
            // than counted. i is not advanced, but the loop then exits.
            if(!isCancelled()){
                publish(new TimeSeries[] {ts});
                // Progress after series i: with 4 series the steps are 25, 50, 75 and 100.
                setProgress((100*(i+1))/numberOfTimeSeries);
                i++;
            }else{
                if(added){
                    database.removeLast();
                }
                selectedIndex= database.size()-1;
            }
            
        }
        return null;
    }
    
    @Override
    protected void done(){
        setProgress(100);
        LOGGER.info("Loading finished!");
        try{
            
            // Nothing is reported to the frame when no series were requested.
            if(numberOfTimeSeries>0){
                parent.finishDatasetLoader(files == null, selectedIndex);
            }
        }catch(Exception ex){
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            
        }       
    }
}
