/*
 * Builds, on a background thread, the lower and upper intersection sets of every feature segment
 * in the database and exports them in sorted blocks. Each segment's tauMin and tauMax are rescaled
 * from the unit range to its series' amplitude range and then clipped. A failed segment is dropped
 * unless its tauMax is 1.0; in that case a fixed upper set is used. The lower set of a failed
 * segment is carried over through previousMinFeatures to the next segment of the same series. done
 * tells the main frame that building has ended, also after a cancel.
 */
package gui.swingworker;

import feature.FeatureSegment;
import feature.FeatureSegmentBlock;

import gui.MainFrame;

import intersection.Clipping;
import intersection.IntersectionSet;

import io.FeatureSegmentExporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import timeseries.Database;
import timeseries.TimeSeries;

import tools.Calculation;

public class ThresholdBuilder extends SwingWorker<Void, FeatureSegment>{
    
    private static final Logger LOGGER = Logger.getLogger(ThresholdBuilder.class.getName());
    
    private Database database;
    private MainFrame parent;
    
    /**
     * Number of successful segments per exported block; the last block, exported at the end, can
     * be smaller.
     */
    private int blockSize;
    
    /**
     * All segments of all series, built once in the constructor; the loop works on new
     * FeatureSegment objects made from these.
     */
    private List<FeatureSegment> featureSegments;
    /**
     * Keeps the lower intersection set of a series whose last segment failed, so the next segment
     * of that series reuses it instead of clipping again; a null set is clipped again. The entry
     * is removed once a segment of that series succeeds.
     */
    private Map<Integer, IntersectionSet> previousMinFeatures;
    
    public ThresholdBuilder(Database database, MainFrame parent, boolean approximateAmplitudes, int blockSize){
        
        LOGGER.setLevel(Level.INFO);
        
        this.database = database;
        this.parent = parent;
        this.blockSize = blockSize;
        featureSegments = TimeSeries.getFeatureSegments(database.getAll(), approximateAmplitudes);
        previousMinFeatures = new HashMap<>();
    }
    
    @Override
    protected Void doInBackground() throws Exception {
        setProgress(0);
        List<FeatureSegment> finalSegments = new ArrayList<>();
        int i = 0;
        int goodSegments = 0;
        
        while (i < featureSegments.size() && !isCancelled()) {
            FeatureSegment s = new FeatureSegment(featureSegments.get(i));
            TimeSeries ts = s.getTimeSeries();
            int tsID = ts.getID();
            // tau values live in [0, 1] and are rescaled onto the series' own [amplitudeMin,
            // amplitudeMax] before clipping.
            double[] currentRange =  new double[]{0,1};
            double[] originalTSRange = new double[]{ts.getAmplitudeMin(), ts.getAmplitudeMax()};
            IntersectionSet inter1 = null;
            
            
            try{
                // A carried-over lower set spares this segment the clipping at tauMin.
                if(previousMinFeatures.get(tsID) != null){
                    inter1 = previousMinFeatures.get(tsID);
                    s.setMinFeatures(inter1, true);
                    
                }else{
                    Clipping clip1 = new Clipping(ts, Calculation.rescaleValue(s.getTauMin(), currentRange , originalTSRange));
                    inter1 = clip1.startBatchClipping();
                    s.setMinFeatures(inter1, true);
                }
                                
                Clipping clip2 = new Clipping(ts, Calculation.rescaleValue(s.getTauMax(), currentRange, originalTSRange));
                IntersectionSet inter2 = clip2.startBatchClipping();
                s.setMaxFeatures(inter2);
                finalSegments.add(s);                    
                previousMinFeatures.remove(tsID);
                goodSegments++;
            }catch(NullPointerException e){
                // inter1 may still be null if the lower clipping itself failed; the next segment
                // then clips its lower set again.
                previousMinFeatures.put(tsID, inter1);
                LOGGER.info("segment " + s + " failed!");
                // A segment that reaches the top threshold is still kept, with an upper set built
                // from the fixed arguments 1.0, maxLength - 1 and categories - 1, so a failure
                // there does not drop it.
                if(s.getTauMax() == 1.0){
                    s.setMaxFeatures(new IntersectionSet(1.0, ts.getMaxLength()-1, ts.getNumberOfCategories()-1));
                    finalSegments.add(s);
                    previousMinFeatures.remove(tsID);
                    goodSegments++;
                }
            }catch(ArrayIndexOutOfBoundsException e){    
                previousMinFeatures.put(tsID, inter1);
                LOGGER.info("segment " + s + " failed!");
                if(s.getTauMax() == 1.0){
                    s.setMaxFeatures(new IntersectionSet(1.0, ts.getMaxLength()-1, ts.getNumberOfCategories()-1));
                    finalSegments.add(s);                        
                    previousMinFeatures.remove(tsID);
                    goodSegments++;
                }
            }catch(Exception e){
                previousMinFeatures.put(tsID, inter1);
                LOGGER.info("segment " + s + " failed!");
                if(s.getTauMax() == 1.0){
                    s.setMaxFeatures(new IntersectionSet(1.0, ts.getMaxLength()-1, ts.getNumberOfCategories()-1));
                    finalSegments.add(s);
                    previousMinFeatures.remove(tsID);
                    goodSegments++;
                }

            }finally{
                i++;
                // Progress counts every processed segment, good or failed: 3 of 12 gives 25.
                setProgress((100 * i)/featureSegments.size());
            }
            // A block is exported when the good count reaches a multiple of blockSize, or after
            // the last segment. The segments are sorted first, and the list is cleared for the
            // next block. With blockSize 2, blocks go out after the 2nd, 4th and later
            // even-numbered good segments.
            if((goodSegments > 0 && goodSegments % blockSize == 0) || i == featureSegments.size()){
                    Collections.sort(finalSegments);
                    FeatureSegmentBlock b = new FeatureSegmentBlock(finalSegments);
                    FeatureSegmentExporter ex = new FeatureSegmentExporter(database);
                    ex.export(b);
                    finalSegments.clear();
            }
           
            
        }
        // A cancelled run resets progress to 0, though done then sets it to 100.
        if(isCancelled()){
            setProgress(0);
        }
        return null;
    }
    
    @Override
    protected void done(){
        setProgress(100);
        LOGGER.info("Threshold building finished!");
        parent.finishThresholdBuilder();
    }
}
