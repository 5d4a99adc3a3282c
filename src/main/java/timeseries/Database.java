/*
 * Keeps an ordered list of time series alongside a parallel list of path strings. It also holds an
 * optional folder path, used to find or delete saved ".tf" files, and a cache of feature segments
 * keyed by series ID and then by integer threshold. addFeatureSegments fills the cache, and
 * checkSegmentCache tests whether a threshold is present for every cached series.
 * getIntersectionSetFromSegment reads a cached segment or interpolates from it, and
 * removeUnusedSegments prunes all other thresholds.
 */
package timeseries;

import feature.FeatureSegment;

import intersection.IntersectionSet;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Database {

	private final static Logger LOGGER = Logger.getLogger(
			Database.class.getName());

	private String path;

	private List<TimeSeries> data;

	/**
	 * Parallel to data: index i in both lists describes the same entry, and add, remove and
	 * removeLast change both so they stay aligned.
	 */
	private List<String> paths;

	/**
	 * The outer key is the series ID from TimeSeries.getID(), not its position in data; the inner
	 * key is a threshold on the 0 to 100 scale.
	 */
	private Map<Integer, Map<Integer, FeatureSegment>> featureSegmentCache;

	public Database() {
		LOGGER.setLevel(Level.INFO);
		data = new ArrayList<TimeSeries>();
		paths = new ArrayList<String>();
		featureSegmentCache = new HashMap<Integer, Map<Integer, FeatureSegment>>();
	}

	public int size() {
		return data.size();
	}

	public void add(String path, TimeSeries ts) {
		data.add(ts);
		paths.add(path);
	}

	public void remove(int index) {
		data.remove(index);
		paths.remove(index);
	}

	/**
	 * On an empty database this calls remove(-1), which throws IndexOutOfBoundsException.
	 */
	public void removeLast() {
		data.remove(data.size() - 1);
		paths.remove(paths.size() - 1);
	}

	public void clear() {
		// Only the folder path and the two lists are reset; the feature segment cache keeps its
		// entries until removeFeatureSegments is called.
		this.path = null;
		data.clear();
		paths.clear();
	}

	public TimeSeries get(int i) {
		return data.get(i);
	}

	public List<TimeSeries> getAll() {
		return data;
	}

	public String[] toStringArray() {
		String[] tsArray = new String[data.size()];
		for (int i = 0; i < data.size(); i++) {
			tsArray[i] = data.get(i).getName();
		}
		return tsArray;
	}

	public String[] toStringArrayWithClassInformation() {
		String[] tsArray = new String[data.size()];
		for (int i = 0; i < data.size(); i++) {
			tsArray[i] = data.get(i).toString();
		}
		return tsArray;
	}

	public boolean contains(String path) {
		return paths.contains(path);
	}

	public int indexOf(String s) {
		return paths.indexOf(s);
	}

	public int indexOf(TimeSeries ts) {
		return data.indexOf(ts);
	}

	/**
	 * Deletes the saved intersection sets from the previously loaded time
	 * series.
	 */
	public void deleteIntersectionSets() {
		if (path != null) {
			File dir = new File(path);
			if (dir.isDirectory()) {
				// Only the direct children of the folder are scanned; subfolders are not searched.
				for (File f : dir.listFiles()) {
					if (f.getName().endsWith(".tf")) {
						f.delete();
					}
				}
			}
		}
	}

	/**
	 * Checks whether there are any saved intersection sets in the folder that
	 * was specified as the time series folder. Returns true if there are TF
	 * files and false otherwise!
	 */
	public boolean checkPathForIntersectionSets() {
		boolean ret = false;
		if (path != null) {
			File dir = new File(path);
			if (dir.isDirectory()) {
				for (File f : dir.listFiles()) {
					if (f.getName().endsWith(".tf")) {
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void removeFeatureSegments() {
		featureSegmentCache.clear();
	}

	public boolean removeUnusedSegments(int threshold) {
		boolean segmentsRemoved = false;
		try {
			for (Integer timeSeriesID : featureSegmentCache.keySet()) {
				Map<Integer, FeatureSegment> segmentMap = featureSegmentCache
						.get(timeSeriesID);
				// Keys are copied first so that removing from segmentMap does not disturb the loop
				// over its key set.
				Set<Integer> thresholds = new HashSet<Integer>();
				thresholds.addAll(segmentMap.keySet());
				for (Integer tau : thresholds) {
					// tau is unboxed, so this compares values: with keys {20, 40, 60} and
					// threshold 40, keys 20 and 60 are removed and true is returned.
					if (tau != threshold) {
						synchronized (segmentMap) {
							segmentMap.remove(tau);
							segmentsRemoved = true;
						}
					}
				}
			}
		} catch (ConcurrentModificationException e) {
			// Any removals made before the exception stay in place, even though false is reported.
			segmentsRemoved = false;
		}
		return segmentsRemoved;
	}

	public boolean removeUnusedSegments(int threshold1, int threshold2) {
		boolean segmentsRemoved = false;
		try {
			for (Integer timeSeriesID : featureSegmentCache.keySet()) {
				Map<Integer, FeatureSegment> segmentMap = featureSegmentCache
						.get(timeSeriesID);
				Set<Integer> thresholds = new HashSet<Integer>();
				thresholds.addAll(segmentMap.keySet());
				for (Integer tau : thresholds) {
					// Keeps two thresholds: with keys {20, 40, 60} and thresholds 20 and 60, only
					// 40 is removed.
					if (tau != threshold1 && tau != threshold2) {
						synchronized (segmentMap) {
							segmentMap.remove(tau);
							segmentsRemoved = true;
						}
					}
				}
			}
		} catch (ConcurrentModificationException e) {
			segmentsRemoved = false;
		}
		return segmentsRemoved;
	}

	public void addFeatureSegments(int threshold, List<FeatureSegment> segments) {
		for (FeatureSegment s : segments) {
			int timeSeriesID = s.getTimeSeries().getID();
			if (featureSegmentCache.containsKey(timeSeriesID)) {
				Map<Integer, FeatureSegment> segmentMap = featureSegmentCache
						.get(timeSeriesID);
				// The first segment stored for a series and threshold wins, and later segments for
				// the same pair are ignored.
				if (!segmentMap.containsKey(threshold)) {
					segmentMap.put(threshold, s);
				}
			} else {
				Map<Integer, FeatureSegment> segmentMap = new HashMap<Integer, FeatureSegment>();
				segmentMap.put(threshold, s);
				featureSegmentCache.put(timeSeriesID, segmentMap);
			}
		}
	}

	public boolean checkSegmentCache(int threshold) {
		// Gives true only if the cache is not empty and every cached series has an entry for the
		// threshold.
		boolean ret = true;
		if (featureSegmentCache.keySet().isEmpty()) {
			ret = false;
		}
		for (Integer i : featureSegmentCache.keySet()) {
			if (!featureSegmentCache.get(i).keySet().contains(threshold)) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns an IntersectionSet which represents the input time series at the
	 * given threshold. The threshold must be an integer value between 0 and
	 * 100.
	 * 
	 * @param timeSeriesID
	 *            A time series ID.
	 * @param threshold
	 *            The threshold (of amplitude rescaled from 0 to 100) for which
	 *            the IntersectionSet shall be computed.
	 */
	public IntersectionSet getIntersectionSetFromSegment(int timeSeriesID,
			int threshold) {
		FeatureSegment s = null;
		IntersectionSet result = null;
		try {
			// A missing series or threshold yields null here, so the NullPointerException path
			// logs the gap and the method returns null.
			s = featureSegmentCache.get(timeSeriesID).get(threshold);
			// Segment limits are scaled to 0 to 100 and rounded; for example, tauMin 0.374 becomes
			// 37, so a threshold of 37 returns the stored lower set unchanged.
			int tauMinInt = (int) Math.round(s.getTauMin() * 100);
			int tauMaxInt = (int) Math.round(s.getTauMax() * 100);
			// Return the intersection set from the segment, if the threshold is
			// equal to the lower or upper segment limit
			if (threshold == tauMinInt) {
				result = s.getMinIntersectionSet();
			} else if (threshold == tauMaxInt) {
				result = s.getMaxIntersectionSet();
			}
			// Else compute the interpolation for the threshold
			else {
				result = IntersectionSet.computeInterpolatedFeatures(threshold,
						s.getMinIntersectionSet(), s.getMaxIntersectionSet());
			}
		} catch (NullPointerException e) {
			LOGGER.info("segment " + timeSeriesID + "/" + threshold
					+ " is missing!");
			e.printStackTrace();
		} catch (Exception e) {
			// Other failures also leave result null, so callers must handle a null return.
			e.printStackTrace();
		}
		return result;
	}

	public void printSegmentCacheContent(PrintStream out) {
		// Prints one line per series, such as "ts 3: 20 40 ", in HashMap iteration order.
		for (Integer i : featureSegmentCache.keySet()) {
			out.print("ts " + i + ": ");
			for (Integer j : featureSegmentCache.get(i).keySet()) {
				out.print(j + " ");
			}
			out.println();
		}
	}

}
