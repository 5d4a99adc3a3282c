/*
 * Computes, on a background thread, pairwise distance matrices between all series of a database
 * and hands them to an analysis frame. doInBackground first makes sure the feature segments for
 * both thresholds are in the database cache, then fills the matrices. Each fill walks the lower
 * triangle of series pairs and writes both (i, j) and (j, i). The two combined feature matrices
 * are always filled; the Euclidean and per-label matrices are filled only when combOnly is false.
 * done trims the segment cache to the two thresholds and passes the matrix array to the frame once
 * get succeeds.
 */
package gui.swingworker;

import analysis.DistanceMatrix;

import feature.FeatureSegment;
import feature.GlobalFeatureLabel;
import feature.LocalFeatureLabel;
import feature.SetDistance;

import gui.AnalysisFrame;
import gui.MainFrame;

import intersection.IntersectionSet;

import io.FeatureImporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import timeseries.Database;
import timeseries.TimeSeries;

public class RankingWorker extends SwingWorker<Void, Void>{
    
    private static final Logger LOGGER = Logger.getLogger(ThresholdBuilder.class.getName());
    
    private AnalysisFrame parent;
    
    private Database database;
    /**
     * Row series are read at threshold1 and column series at threshold2, which is why the feature
     * matrices need not be symmetric.
     */
    private int threshold1;
    private int threshold2;
    private List<Integer> globalFeatureLabels;
    private List<Integer> localFeatureLabels;
    private SetDistance setDistance;
    
    /**
     * Layout: index 0 is Euclidean, 1 is combined global features and 2 is combined local
     * features. One matrix per global label follows at 3 + label, then one per local label at 3 +
     * globalCount + label. With 4 global and 5 local labels the array holds 12 matrices, and local
     * label 0 sits at index 7.
     */
    private DistanceMatrix[] matrix;
        
    /**
     * When true, only matrices 1 and 2 are filled; the rest keep whatever a newly built
     * DistanceMatrix holds.
     */
    private boolean combOnly;
    
    public RankingWorker(Database database, 
            int threshold1, 
            int threshold2,
            List<Integer> globalFeatureLabels,
            List<Integer> localFeatureLabels,
            SetDistance setDist,
            AnalysisFrame parent,
            boolean combOnly){
        
        LOGGER.setLevel(Level.INFO);
        
        this.database = database;
        this.parent = parent;
        
        int gfsize = GlobalFeatureLabel.values().length;
        int lfsize = LocalFeatureLabel.values().length;
        
        // Every slot is allocated here, even those that combOnly leaves unfilled, so on success
        // the frame receives a full-length array.
        matrix = new DistanceMatrix[gfsize+lfsize+3];        
        matrix[0] = new DistanceMatrix(database);
        matrix[1] = new DistanceMatrix(database);
        matrix[2] = new DistanceMatrix(database);
        for(int i = 0; i<gfsize; i++){
            matrix[i+3] = new DistanceMatrix(database);
        }
        for(int i = 0; i<lfsize; i++){
            matrix[i+gfsize+3] = new DistanceMatrix(database);
        }
        
        this.threshold1 = threshold1;
        this.threshold2 = threshold2;
        this.globalFeatureLabels = globalFeatureLabels;
        this.localFeatureLabels = localFeatureLabels;
        this.setDistance = setDist;
        this.combOnly = combOnly;
        
    }

    @Override
    protected Void doInBackground() throws Exception {
        
        setProgress(0);
        
        // Segments must be cached before any fill, since every feature pass reads intersection
        // sets from segments at both thresholds.
        fetchSegments();
      
        fillCombinedGlobalFeatureMatrix();
      
        fillCombinedLocalFeatureMatrix();
        
        if(!combOnly){
            
            fillEuclideanMatrix();
            
            fillGlobalFeatureMatrix();
            
            fillLocalFeatureMatrix();
        }
             
        return null;
    }
    
    private void fetchSegments(){
        FeatureImporter importer = new FeatureImporter(database);
        try {
            // A block is read from storage only for a threshold the cache lacks, so repeated runs
            // with the same thresholds reuse segments already loaded.
            if(!database.checkSegmentCache(threshold1)){
                List<FeatureSegment> segments = importer.readFeatureSegmentBlock(threshold1);
                database.addFeatureSegments(threshold1, segments);
            }
            if(!database.checkSegmentCache(threshold2)){
                List<FeatureSegment> segments = importer.readFeatureSegmentBlock(threshold2);
                database.addFeatureSegments(threshold2, segments);
            }
            // Trims the segment cache relative to the two thresholds in use; done repeats this
            // call.
            database.removeUnusedSegments(threshold1, threshold2);
        } catch (NullPointerException ex) {
            Logger.getLogger(RankingWorker.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(RankingWorker.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchElementException ex) {
            Logger.getLogger(RankingWorker.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NumberFormatException ex) {
            Logger.getLogger(RankingWorker.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
    
    private void fillEuclideanMatrix(){
     // Only pairs with j <= i are computed; the L2 distance is the same both ways, so one value
     // fills both cells. For 3 series that is 6 computations instead of 9.
     for(int i = 0; i<database.size() && !isCancelled(); i++){
            for(int j = 0; j<=i && !isCancelled(); j++){
            
            double distance = TimeSeries.lpDistance(database.get(i), database.get(j), 2);
            matrix[0].set(i, j, distance);
            matrix[0].set(j, i, distance);
            
            setProgress((((i+1)*(j+1))+(i+1))/(3*matrix[0].size()) );
            
            }
        }
    }
    
    private void fillCombinedGlobalFeatureMatrix(){
        
        for(int i = 0; i<database.size() && !isCancelled(); i++){
            // Row series use threshold1 segments and column series threshold2 segments, so the
            // mirrored cell (j, i) takes series j at threshold1 and series i at threshold2.
            IntersectionSet set1 = database.getIntersectionSetFromSegment(i, threshold1);
            // Both threshold views of series i are fetched once per row, outside the inner loop.
            IntersectionSet mirror2 = database.getIntersectionSetFromSegment(i, threshold2);
            for(int j = 0; j<=i && !isCancelled(); j++){                        
            IntersectionSet set2 = database.getIntersectionSetFromSegment(j, threshold2);            
            IntersectionSet mirror1 = database.getIntersectionSetFromSegment(j, threshold1);
            
                double distance = 0;
                distance += IntersectionSet.globalFeatureDistance(set1, set2, globalFeatureLabels, 2);
                matrix[1].set(i, j, distance);
                // The mirrored cell is computed rather than copied, because swapping which series
                // is read at threshold1 can change the result.
                matrix[1].set(j, i, IntersectionSet.globalFeatureDistance(mirror1, mirror2, globalFeatureLabels, 2));
            
            
            
            setProgress(2*(((i+1)*(j+1))+(i+1)) / (3*matrix[1].size()));
            }
        }
    }
    
    private void fillCombinedLocalFeatureMatrix(){
        
        for(int i = 0; i<database.size() && !isCancelled(); i++){
            // Same pairing as the global pass; the set distance chosen at construction compares
            // the local features, and only its numeric value is stored.
            IntersectionSet set1 = database.getIntersectionSetFromSegment(i, threshold1);
            IntersectionSet mirror2 = database.getIntersectionSetFromSegment(i, threshold2);
            for(int j = 0; j<=i && !isCancelled(); j++){
            IntersectionSet set2 = database.getIntersectionSetFromSegment(j, threshold2);
            IntersectionSet mirror1 = database.getIntersectionSetFromSegment(j, threshold1);

            
                double distance = 0;
                distance += IntersectionSet.localFeatureDistance(set1, set2, localFeatureLabels, setDistance, 2).getDistanceValue();
                matrix[2].set(i, j, distance);
                matrix[2].set(j, i, IntersectionSet.localFeatureDistance(mirror1, mirror2, localFeatureLabels, setDistance, 2).getDistanceValue()); 
            
            
            
            setProgress(2*(((i+1)*(j+1))+(i+1)) / (3*matrix[1].size()));
            }
        }
    }
    
    private void fillGlobalFeatureMatrix(){
        
        for(int i = 0; i<database.size() && !isCancelled(); i++){
            IntersectionSet set1 = database.getIntersectionSetFromSegment(i, threshold1);
            IntersectionSet mirror2 = database.getIntersectionSetFromSegment(i, threshold2);
            for(int j = 0; j<=i && !isCancelled(); j++){                        
            IntersectionSet set2 = database.getIntersectionSetFromSegment(j, threshold2); 
            IntersectionSet mirror1 = database.getIntersectionSetFromSegment(j, threshold1);
            
            // A one-element list is refilled for each label, so each label's distance goes into
            // its own matrix at index label + 3.
            List<Integer> featureLabels = new ArrayList<>();
            
                for(int label = 0; label<GlobalFeatureLabel.values().length; label++){
                    featureLabels.clear();
                    featureLabels.add(label);
                    
                    double distance = IntersectionSet.globalFeatureDistance(set1, set2, featureLabels, 2);
                    
                    matrix[label+3].set(i, j, distance);
                    matrix[label+3].set(j, i, IntersectionSet.globalFeatureDistance(mirror1, mirror2, featureLabels, 2));
                }
            
                
                setProgress(3*(((i+1)*(j+1))+(i+1)) / (3*matrix[2].size()));
            }
        }
    }
    
    private void fillLocalFeatureMatrix(){
        
        for(int i = 0; i<database.size() && !isCancelled(); i++){
            IntersectionSet set1 = database.getIntersectionSetFromSegment(i, threshold1);
            IntersectionSet mirror2 = database.getIntersectionSetFromSegment(i, threshold2);
            for(int j = 0; j<=i && !isCancelled(); j++){
            IntersectionSet set2 = database.getIntersectionSetFromSegment(j, threshold2);
            IntersectionSet mirror1 = database.getIntersectionSetFromSegment(j, threshold1);
              
            List<Integer> featureLabels = new ArrayList<>();
                    
                for(int label = 0; label<LocalFeatureLabel.values().length; label++){
                    featureLabels.clear();
                    featureLabels.add(label);
                    
                    double distance = IntersectionSet.localFeatureDistance(set1, set2, featureLabels, setDistance, 2).getDistanceValue();
                    
                    // Local label matrices sit after all the global ones, so the index adds the
                    // global label count plus the three leading matrices.
                    matrix[label+GlobalFeatureLabel.values().length+3].set(i, j, distance);
                    matrix[label+GlobalFeatureLabel.values().length+3].set(j, i, IntersectionSet.localFeatureDistance(mirror1, mirror2, featureLabels, setDistance, 2).getDistanceValue());
                }
            
            
            setProgress(3*(((i+1)*(j+1))+(i+1)) / (3*matrix[2].size()));
            }             
        }
    }
    
    
    @Override
    protected void done(){
        // done runs on the event thread after doInBackground ends, whether normally or by cancel.
        setProgress(100);
        LOGGER.info("Distance ranking computation finished!");
        try{
            database.removeUnusedSegments(threshold1, threshold2);
            if(parent != null){
                get();
                parent.computeDistanceRankings(matrix);
            }
        }catch(CancellationException | InterruptedException | ExecutionException ex){
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            // A cancelled or failed run hands on no matrices, so no partial distances are shown.
            parent.computeDistanceRankings(new DistanceMatrix[0]);
        }catch(NullPointerException ex){
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            
        }       
    }
    
    
    
}
