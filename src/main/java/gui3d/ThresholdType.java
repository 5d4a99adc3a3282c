/*
 * Upper and lower threshold, with slot indices 0 and 1 for two-element arrays.
 */
package gui3d;

enum ThresholdType
{
	UPPER(0),
	LOWER(1);

	private int index;
	
	ThresholdType(int index) {
		this.index = index;
	}
	
	public int index() {
		return this.index;
	}
}
