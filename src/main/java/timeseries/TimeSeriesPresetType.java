/*
 * Lists five synthetic waveform presets, each with an integer index and a display name that
 * toString returns.
 */
package timeseries;

public enum TimeSeriesPresetType {

	RANDOM(0, "Random"),
	SINE(1, "Sine"),
	COSINE(2, "Cosine"),
	SQUARE(3, "Square"),
	SAWTOOTH(4, "Sawtooth");
	
	private int index;
	
	private String name;
	
	private TimeSeriesPresetType(int index, String name) {
		this.name = name;
		this.index = index;
	}
	
	public int index() {
		return this.index;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
	
	/**
	 * Maps 0 to 4 back to the constant with that index; any other value gives null, so callers
	 * must check the result.
	 */
	public static TimeSeriesPresetType get(int i) {
		switch (i) {
		case 0: return TimeSeriesPresetType.RANDOM;
		case 1: return TimeSeriesPresetType.SINE;
		case 2: return TimeSeriesPresetType.COSINE;
		case 3: return TimeSeriesPresetType.SQUARE;
		case 4: return TimeSeriesPresetType.SAWTOOTH;
		default: return null;
		}
	}
	
}
