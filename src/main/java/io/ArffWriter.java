package io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.List;

import timeseries.Database;
import timeseries.TimeSeries;
import timeseries.TimeSeriesCategory;

/**
 * Outputs a TimeSeries into an arff file.
 * 
 */
public class ArffWriter {

	Database database;
	
	/**
	 * Creates a new ArffWriter. <br>
	 * All exported ARFF files will contain the data of the given database.
	 * 
	 * @param database The Database whose TimeSeries will be exported.
	 */
	public ArffWriter(Database database) {
		this.database = database;
	}
	
	/**
	 * Exports the given TimeSeries to a ARFF file.
	 * 
	 * @param ts The TimeSeries which will be exported.
	 */
	public void export(TimeSeries ts) {
		
		List<TimeSeries> tsv = database.getAll();
		// The class header lists the class IDs of every series in the database, so all exported
		// files share one nominal type.
		List<String> classIDs = TimeSeries.getClassIDs(tsv);
		List<TimeSeriesCategory> data = ts.getData();
		
		try
		{
			
			// Overwrites any existing file of the same name in the database directory.
			File outFile = new File(database.getPath() + "/" + ts.getName() + ".arff");

			Writer fileWriter = new FileWriter(outFile);
			BufferedWriter writer = new BufferedWriter(fileWriter);
			
			writer.write("@relation " + ts.getName() + "\n");
			writer.write("@attribute id string\n");

			// The attribute count comes from the first category, so data must be non-empty and
			// rows are assumed equally long.
			for(int i = 0; i < data.get(0).getLength(); i++)
				writer.write("@attribute " + i + " numeric\n");
			
			writer.write("@attribute class {");
			
			for(int i = 0; i < classIDs.size(); i++)
			{
				writer.write(classIDs.get(i));
				
				if(i < classIDs.size() - 1)
					writer.write(',');
			}
			
			writer.write("}\n");
			writer.write("@data\n");
			
			for(TimeSeriesCategory c : data)
			{
				writer.write(c.getName());
				
				for(Double d : c.getData())
					writer.write("\t" + d);
				
				// Every row carries the series' class ID, not one per category.
				writer.write("\t" + ts.getClassID() + "\n");
			}
			
			writer.close();
			fileWriter.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
