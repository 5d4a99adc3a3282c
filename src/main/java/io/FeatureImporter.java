/*
 * Finds feature segments in the database directory whose threshold range covers a requested
 * threshold. readFeatureSegmentBlock first screens each ".tf" file by the range encoded in its
 * name, then hands the matching files to parseTF. parseTF walks the file's lines: a "ts" line sets
 * the series ID, global lines become a lower and then an upper IntersectionSet, and "p" lines
 * become Polygons attached to the set read before them. A line starting with a backslash closes
 * the block, so each lower/upper pair whose range covers the threshold becomes one FeatureSegment.
 */
package io;

import feature.FeatureSegment;

import intersection.IntersectionSet;
import intersection.MBR;
import intersection.Polygon;
import intersection.PolygonVertex;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import timeseries.Database;

public class FeatureImporter
{
	private static final Logger LOGGER = Logger.getLogger(FeatureImporter.class.getName());

	
	private Database database;
	
	public FeatureImporter(Database database)
	{
		LOGGER.setLevel(Level.INFO);
		
		this.database = database;
	}
	
	/**
	 * Reads the files containing information about the feature segments / blocks
	 * @param threshold The threshold (in hundredths) the feature segments have to cover
	 * @return The feature segments covering the given threshold
	 * @throws NullPointerException
	 * @throws IOException
	 * @throws NoSuchElementException
	 * @throws NumberFormatException
	 */
	public List<FeatureSegment> readFeatureSegmentBlock(int threshold) throws NullPointerException, IOException, NoSuchElementException, NumberFormatException
	{
		List<FeatureSegment> result = new ArrayList<FeatureSegment>();
		
		File dir = new File(database.getPath());
		
		// If the path is not a directory, the result stays empty rather than failing.
		if(dir.isDirectory())
		{
			for(File f : dir.listFiles())
			{
				String fileName = f.getName();
				
				if(fileName.endsWith(".tf"))
				{
					// The file name carries its threshold range, so whole files can be skipped
					// unread; "0.25_0.5.tf" gives the tokens "0.25" and "0.5.tf", and cutting the
					// last three characters leaves "0.5".
					StringTokenizer tok = new StringTokenizer(fileName, "_");
					
					double tauMin = Double.parseDouble(tok.nextToken());
					String next = tok.nextToken();
					double tauMax = Double.parseDouble(next.substring(0, next.length() - 3));
					
					// Rounding to hundredths keeps floating error out of the comparison: 0.29 *
					// 100 is 28.999999999999996, which Math.round turns into 29.
					int tauMinInt = (int) Math.round(tauMin * 100);
					int tauMaxInt = (int) Math.round(tauMax * 100);
					
					// Both ends are inclusive, so with the range 25 to 50, thresholds 25 and 50
					// are kept and 51 is skipped.
					if(threshold < tauMinInt || threshold > tauMaxInt)
						continue;

					result.addAll(parseTF(f, threshold));
				}
			}
		}
		
		return result;
	}
	
	private List<FeatureSegment> parseTF(File file, int threshold) throws IOException
	{
		List<FeatureSegment> result = new ArrayList<FeatureSegment>();
		
		LineNumberReader reader = new LineNumberReader(new FileReader(file));
		
		int tsID = -1;
		IntersectionSet lowerSet = null, upperSet = null;
		List<Polygon> polygons = new ArrayList<Polygon>();
		
		String line;
		
		FeatureSegment segment = null;
		
		// Each '#'-separated line is classified by its prefix, and any line not matching the
		// backslash, "ts" or "p" prefixes is taken as a global set line.
		while((line = reader.readLine()) != null)
		{
			StringTokenizer tokenizer = new StringTokenizer(line, "#");
			
			if(line.startsWith("\\"))
			{
				// A closing line with fewer than two sets read only resets nothing and moves on.
				if(lowerSet != null && upperSet != null)
				{
					upperSet.setShapes(polygons);
					polygons.clear();
					
					double tauMin = lowerSet.getThreshold();
					double tauMax = upperSet.getThreshold();
					
					int tauMinInt = (int) Math.round(tauMin * 100);
					int tauMaxInt = (int) Math.round(tauMax * 100);
					
					// With the range 25 to 50, threshold 30 yields a segment, threshold 10 stops
					// reading, and threshold 60 skips to the next block.
					if(threshold >= tauMinInt && threshold <= tauMaxInt)
					{
						segment = new FeatureSegment(database.get(tsID), lowerSet.getThreshold(), upperSet.getThreshold());
						segment.setMinFeatures(lowerSet, false);
						segment.setMaxFeatures(upperSet);
						result.add(segment);
					}
					else if(threshold < tauMinInt)
					{
						// parsed all relevant info for this file. Don't parse the rest
						break;
					}
					
					// Clearing both sets makes the next global line start a new lower set.
					lowerSet = null;
					upperSet = null;
				}
				
				continue;
			}
			
			if(line.startsWith("ts")) // TS-ID
			{
				// The first field loses its two-letter prefix, so "ts7" gives the ID 7.
				tsID = Integer.parseInt(tokenizer.nextToken().substring(2));

				// start parsing for this TS
				continue;
			}
			
			// A polygon line takes the threshold of the most recently read set as its height, so
			// it must follow at least one global line.
			if(line.startsWith("p")) // Polygon
			{
				// setup polygon & replenish shapes; its height is the threshold of the set it belongs to
				polygons.add(parseLocalFeatures(line, (upperSet == null ? lowerSet : upperSet).getThreshold()));

				continue;
			}
			
			if(lowerSet == null)
			{
				// setup lower set
				lowerSet = parseGlobalFeatures(line);

			}
			else
			{
				// setup upper set
				lowerSet.setShapes(polygons);
				polygons.clear();
				
				upperSet = parseGlobalFeatures(line);

			}
		}

		reader.close();
		return result;
	}
	
	private Polygon parseLocalFeatures(String line, double height)
	{
		// Fields arrive in a fixed order; the ID and parent fields each drop a one-letter prefix
		// before parsing.
		StringTokenizer tokenizer = new StringTokenizer(line, "#");
		
		// Nr
		int id = Integer.parseInt(tokenizer.nextToken().substring(1));
		
		// Parent
		int parent = Integer.parseInt(tokenizer.nextToken().substring(1));
		
		// Hole?
		boolean isHole = Boolean.parseBoolean(tokenizer.nextToken());
		
		// Centroid
		PolygonVertex centroid = new PolygonVertex(parseDoubleArray(tokenizer.nextToken()));
		
		// MBR
		MBR mbr = new MBR(parseDoubleArray(tokenizer.nextToken()));
		
		// Area
		double area = parseDoubleArray(tokenizer.nextToken())[0];
		
		// Area-Ratio
		double ratio = parseDoubleArray(tokenizer.nextToken())[0];

		// Perimeter
		double perimeter = parseDoubleArray(tokenizer.nextToken())[0];
		
		// Avg-Weight
		double avgWeight = parseDoubleArray(tokenizer.nextToken())[0];

		
		return new Polygon(id, parent, isHole, height, centroid, mbr, area, ratio, perimeter, avgWeight);
	}
	
	private IntersectionSet parseGlobalFeatures(String line)
	{
		// Fields are threshold, area quota, polygon count, average area, average perimeter, then
		// the two quota arrays.
		StringTokenizer tokenizer = new StringTokenizer(line, "#");
		
		tokenizer.countTokens();
		
		//Threshold
		String thr = tokenizer.nextToken();
		double threshold = Double.parseDouble(thr);
		
		// Area to Quota
		double atq = parseDoubleArray(tokenizer.nextToken())[0];
		
		// #Polygons
		int polygonCount = (int) parseDoubleArray(tokenizer.nextToken())[0];
		
		// Avg-Area
		double avgPolygonArea = parseDoubleArray(tokenizer.nextToken())[0];
		
		// Avg-Length
		double avgPolygonPerimeter = parseDoubleArray(tokenizer.nextToken())[0];
		
		// Area-ratio
		double[] horizontalQuota = parseDoubleArray(tokenizer.nextToken());
		
		// Perimeter-ratio
		double[] verticalQuota = parseDoubleArray(tokenizer.nextToken());

		
		return new IntersectionSet(threshold, null, atq, horizontalQuota, verticalQuota);
	}
	
	private double[] parseDoubleArray(String token)
	{
		// Spaces, commas and brackets all split, so "[1.0, 2.5]" becomes {1.0, 2.5}, and a single
		// number becomes a one-element array.
		StringTokenizer tok = new StringTokenizer(token, " ,[]");
		
		double[] result = new double[tok.countTokens()];
		
		int i = 0;
		while(tok.hasMoreTokens())
		{
			result[i++] = Double.parseDouble(tok.nextToken());
		}
		
		return result;
	}
}
