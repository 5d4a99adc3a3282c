/*
 * Writes each segment of a feature-segment block into one text file, named after the block's min
 * and max, inside the database path. For each segment it writes a backslash line and the time
 * series ID. Next come two sections. The lower tau value is followed by the min intersection set's
 * global feature arrays and then one line per polygon. The upper tau and the max intersection set
 * follow in the same layout. Every field ends with '#', and feature arrays appear in
 * Arrays.toString form. Any exception is printed and not rethrown, so the caller gets no signal of
 * failure.
 */
package io;

import feature.FeatureSegment;
import feature.FeatureSegmentBlock;
import feature.GlobalFeatureLabel;
import feature.LocalFeatureLabel;

import intersection.IntersectionSet;
import intersection.Polygon;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import timeseries.Database;

public class FeatureSegmentExporter {

	private static final Logger LOGGER = Logger
			.getLogger(FeatureSegmentExporter.class.getName());

	private Database database;

	public FeatureSegmentExporter(Database database) {
		LOGGER.setLevel(Level.INFO);
		this.database = database;
	}

	public void export(FeatureSegmentBlock block) {

		try {
			// Example: a block with min 0 and max 500 goes to "<databasePath>/0_500.tf".
			// FileWriter is opened without append, so an existing file of that name is replaced.
			File file = new File(database.getPath() + "/" + block.getMin() + "_"
					+ block.getMax() + ".tf");
			Writer fileWriter = new FileWriter(file);
			BufferedWriter writer = new BufferedWriter(fileWriter);

			for (FeatureSegment segment : block.getFeatureSegments()) {

				// A backslash line opens every segment record, and one more is written after the
				// loop, so n segments produce n+1 backslash delimiters.
				writer.write('\\');
				writer.newLine();

				writer.write("ts" + segment.getTimeSeries().getID() + "\n");
				// No newline follows the tau value, so it shares a line with the global arrays,
				// for example "12#[0.3, 0.7]#...#".
				writer.write(segment.getTauMin() + "#");

				IntersectionSet intersectionSet = segment
						.getMinIntersectionSet();

				// global min-shapes features
				for (GlobalFeatureLabel label : GlobalFeatureLabel.values()) {
					// Iterating GlobalFeatureLabel.values() ties the column order to the enum's
					// declaration order. Adding or reordering constants changes the file layout.
					writer.write(Arrays.toString(intersectionSet
							.getGlobalFeatureValue(label).getValues()) + "#");
				}
				writer.newLine();

				// local min-shapes features
				for (Polygon polygon : intersectionSet.getShapes()) {
					// Each polygon line holds its own ID and its parent, both prefixed with "p",
					// then the hole flag as true or false, then one array per LocalFeatureLabel in
					// enum order.
					writer.write("p" + polygon.getID() + "#");
					writer.write("p" + polygon.getParent() + "#");
					writer.write(polygon.isHole() + "#");
					for (LocalFeatureLabel label : LocalFeatureLabel.values()) {
						writer.write(Arrays.toString(polygon
								.getFeatureValue(label).getValues()) + "#");
					}

					writer.newLine();
				}

				// The max section repeats the min section's layout exactly, so one parsing routine
				// can read both halves.
				writer.write(segment.getTauMax() + "#");

				intersectionSet = segment.getMaxIntersectionSet();

				// global max-shapes features
				for (GlobalFeatureLabel label : GlobalFeatureLabel.values()) {
					writer.write(Arrays.toString(intersectionSet
							.getGlobalFeatureValue(label).getValues()) + "#");
				}
				writer.newLine();

				// local max-shapes features
				for (Polygon polygon : intersectionSet.getShapes()) {
					writer.write("p" + polygon.getID() + "#");
					writer.write("p" + polygon.getParent() + "#");
					writer.write(polygon.isHole() + "#");
					for (LocalFeatureLabel label : LocalFeatureLabel.values()) {
						writer.write(Arrays.toString(polygon
								.getFeatureValue(label).getValues()) + "#");
					}

					writer.newLine();
				}

			}

			writer.write('\\');

			// Closing the BufferedWriter flushes the buffered text and also closes the underlying
			// FileWriter, so the second close has nothing left to do.
			writer.close();
			fileWriter.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
