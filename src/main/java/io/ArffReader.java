package io;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import timeseries.TimeSeries;
import timeseries.TimeSeriesCategory;

import tools.Calculation;

/**
 * Reads a arff file and creates a TimeSeries from it.
 * 
 */
public class ArffReader {

	/**
	 * Creates a new TimeSeries from an arff file.
	 * 
	 * @param id The new TimeSeries ID.
	 * @param file The arff file which holds the TimeSeries to be built.
	 * @param approximateAmplitudes Whether the amplitude values should be rounded to two decimal places.
	 * @return The new TimeSeries.
	 */
	public static TimeSeries createTimeSeries(int id, File file, boolean approximateAmplitudes) {

		// Any failure, including a file with no data rows, is printed and turns into a null
		// result.
		try {

			List<TimeSeriesCategory> data = readFile(file, approximateAmplitudes);
			// Drops the last five characters, the ".arff" extension; a shorter name throws and
			// yields null.
			TimeSeries ts = new TimeSeries(id, file.getName().substring(0,file.getName().length() - 5), data);
	
			return ts;
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}

	}

	private static List<TimeSeriesCategory> readFile(File file, boolean approximateAmplitudes) throws NullPointerException, IOException, NoSuchElementException, NumberFormatException {
		
		boolean idLine = false;
		
		List<TimeSeriesCategory> categories = new ArrayList<TimeSeriesCategory>();
		// Kept across rows, so a row without a class value inherits the previous row's.
		String classID = "-";
		int headerLines = 0, attrLines = 0;
		
		LineNumberReader reader = new LineNumberReader(new FileReader(file));
		
		String line;		
		while ((line = reader.readLine()) != null) {

			// Lower-casing makes header keywords case-insensitive, but category names and class
			// IDs also come back in lower case.
			line = line.toLowerCase();
			
			// current line is not meta data (no @) and not empty
			if(!line.contains("@") && !line.equals(""))
			{
				// holds the amplitude values of the current TimeSeriesCategory
				List<Double> data = new ArrayList<Double>();
				StringTokenizer tokenizer = new StringTokenizer(line, "\t;, ");
				int pos = 0;
				
				// Without an id or name attribute, the whole line serves as the category name.
				String catName = line;
				
				// get the category name
				if(idLine) catName = tokenizer.nextToken();

				// pos counts the values after the name; values past the attrLines numeric
				// attributes are taken as the class ID.
				while(tokenizer.hasMoreTokens())
				{
					// the current value in the line
					String val = tokenizer.nextToken();

					// current value is classID (the last one)
					if(++pos > attrLines)
						classID = val;
					else
					{
						
						// value is an amplitude value
						try {
							
							if (approximateAmplitudes)
								data.add(Calculation.roundDouble(Double.parseDouble(val), 2));
							else
								data.add(Double.parseDouble(val));
							
						} catch (NumberFormatException e) {

							// "--" marks a missing value. It is filled from the previous value in
							// the row, from the same column of the previous row, or from their
							// mean: 2 and 4 give 3. The first value of the first row becomes 0.
							if (val.equals("--")) {
								
								double temp = 0, lastval = 0, valAbove = 0;

								// previous amplitude of the current TSC
								if (data.size() > 0)
									lastval = data.get(data.size()-1);

								if (categories.isEmpty())
									temp = lastval;
								else {
									// Needs the previous row to hold at least pos values.
									valAbove = categories.get(categories.size()-1).get(pos-1);

									if (data.isEmpty())
										temp = valAbove;
									else
										temp = (valAbove + lastval) / 2;
								}
								
								if (approximateAmplitudes)
									data.add(Calculation.roundDouble(temp, 2));
								else
									data.add(temp);
							} 
							else
								classID = val;
						}
					}

				}
				
				categories.add(new TimeSeriesCategory(catName, classID, data));

			} else {
				headerLines++;

				if (line.contains("@attribute")) {

					// Matches "id" or "name" anywhere in the line, not only as the attribute name;
					// attributes mentioning "class" are not counted.
					if (line.contains("id") || line.contains("name")) {
						idLine = true;
					} else if (!line.contains("class"))
						attrLines++;
				}

				
			}
		}
		reader.close();
		
		// A file with no data rows is an error.
		if(categories.isEmpty())
			throw new NoSuchElementException();
		
		return categories;
	}//end of readFile
}
