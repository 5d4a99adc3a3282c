package intersection;

import java.util.Arrays;

import javax.vecmath.Vector4d;

import tools.Calculation;

/**
 * Axis-aligned rectangle stored as (xmin, zmin, xmax, zmax) in the x, y, z and w slots of a
 * Vector4d, so getY is the lower second coordinate and getZ is the upper first coordinate.
 */
public class MBR {

	public final Vector4d values;

	public MBR(double xmin, double zmin, double xmax, double zmax) {
		values = new Vector4d(xmin, zmin, xmax, zmax);
	}

	public MBR(double[] values) {
		// Reads only the first four entries; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		this.values = new Vector4d(values[0], values[1], values[2], values[3]);
	}

	/**
	 * 
	 * @return this rectangle as Vector4d (xmin, ymin, xmax, ymax)
	 */
	public Vector4d getValues() {
		return values;
	}

	public double getX() {
		return values.x;
	}

	public double getY() {
		return values.y;
	}

	public double getZ() {
		return values.z;
	}

	public double getW() {
		return values.w;
	}

	public double[] toArray() {
		return new double[] { values.x, values.y, values.z, values.w };
	}

	@Override
	public String toString() {
		return Arrays.toString(toArray());
	}

	public String toString(int decimals) {
		double xtrunc = Calculation.roundDouble(values.x, decimals);
		double ytrunc = Calculation.roundDouble(values.y, decimals);
		double ztrunc = Calculation.roundDouble(values.z, decimals);
		double wtrunc = Calculation.roundDouble(values.w, decimals);

		return Arrays.toString(new double[] { xtrunc, ytrunc, ztrunc, wtrunc });
	}

	/**
	 * Calculates the area of this rectangle.
	 * 
	 * @return the area of this rectangle
	 */
	public double getArea() {
		// Width times depth; for example, (0,0,2,3) gives 2 * 3 = 6, and swapped bounds give a
		// negative or zero area.
		return (values.z - values.x) * (values.w - values.y);
	}

	public boolean covers(MBR other) {
		Vector4d otherValues = other.getValues();
		// Strict comparisons: touching or identical edges mean "not covered", so an MBR never
		// covers itself.
		boolean x1 = values.x < otherValues.x;
		boolean z1 = values.y < otherValues.y;
		boolean x2 = values.z > otherValues.z;
		boolean z2 = values.w > otherValues.w;

		if (x1 && x2 && z1 && z2) {
			return true;
		}
		return false;
	}

	public double overlapDistance(MBR other) {
		// One minus intersection over union: identical rectangles (0,0,2,2) give join 4 and union
		// 4 + 4 - 4 = 4, so the distance is 0. Equal-sized rectangles with no overlap that lie
		// further apart give larger values.
		return 1 - join(other) / union(other);
	}

	/**
	 * Calculates the size of the (intersection) join between this rectangle and
	 * the specified rectangle.
	 * 
	 * @param other
	 *            the specified rectangle
	 * @return the size of the rectangle components for the (intersection) join
	 *         of this {@link MBR} and the specified {@link MBR}
	 */
	private double join(MBR other) {
		// TODO return 0.0 if there is no intersection at all!!!

		double area = 0d;

		double x = values.x;
		double y = values.y;
		double z = values.z;
		double w = values.w;

		Vector4d otherValues = other.getValues();
		double ox = otherValues.x;
		double oy = otherValues.y;
		double oz = otherValues.z;
		double ow = otherValues.w;

		// The case order matters: joinX and joinZ are tested only when no corner-style overlap was
		// found.
		if (joinFull(other)) {

			// a corner of this rectangle lies within the other rectangle
			double xmin = Math.max(x, ox);
			double zmin = Math.max(y, oy);
			double xmax = Math.min(z, oz);
			double zmax = Math.min(w, ow);

			area = (xmax - xmin) * (zmax - zmin);
		} else {
			if (joinX(other)) {

				// x-ranges overlap, y-ranges are disjoint
				double xmin = Math.max(x, ox);
				double zmin = Math.min(w, ow);
				double xmax = Math.min(z, oz);
				double zmax = Math.max(y, oy);

				// With y-ranges disjoint, zmin - zmax is negative, so the product of x-overlap and
				// y-gap is a negative value; for example x-overlap 2 and gap 1 give -2.
				area = (xmax - xmin) * (zmin - zmax);

			} else if (joinZ(other)) {

				// y-ranges overlap, x-ranges are disjoint
				double xmin = Math.min(z, oz);
				double zmin = Math.max(y, oy);
				double xmax = Math.max(x, ox);
				double zmax = Math.min(w, ow);

				area = (xmax - xmin) * (zmin - zmax);
			} else {
				// neither the x-ranges nor the y-ranges overlap: minus the area of the gap; a
				// rectangle around the other, or crossing it, gives the overlap area
				double xmin = Math.min(z, oz);
				double zmin = Math.min(w, ow);
				double xmax = Math.max(x, ox);
				double zmax = Math.max(y, oy);

				area = Math.abs(xmax - xmin) * (zmin - zmax);
			}
		}
		return area;
	}

	/**
	 * Calculates the size of the union between this rectangle and the specified
	 * rectangle region. The size is defined as the summed size of the size of
	 * this rectangle and the size of the specified rectangle minus the size of
	 * the intersection of the two rectangles.
	 * 
	 * @param other
	 *            the specified {@link MBR} component
	 * @return the size of the union between this rectangle component and the
	 *         specified rectangle component
	 */
	private double union(MBR other) {
		// Inclusion-exclusion; join is computed a second time here, so overlapDistance evaluates
		// it twice.
		return this.getArea() + other.getArea() - join(other);
	}

	/**
	 * Checks if a corner of this rectangle lies within the specified
	 * rectangle.
	 * 
	 * @param other
	 *            the specified {@link MBR} component
	 * @return <code>true</code> if an x-border and a y-border of this
	 *         rectangle lie within the ranges of the specified rectangle
	 */
	private boolean joinFull(MBR other) {
		double x = values.x;
		double y = values.y;
		double z = values.z;
		double w = values.w;

		Vector4d otherValues = other.getValues();
		double ox = otherValues.x;
		double oy = otherValues.y;
		double oz = otherValues.z;
		double ow = otherValues.w;

		// Each flag checks whether one border of this rectangle falls inside the other's range,
		// with closed bounds, so shared edges count.
		boolean x1 = x >= ox && x <= oz;
		boolean x2 = z >= ox && z <= oz;

		boolean z1 = y >= oy && y <= ow;
		boolean z2 = w >= oy && w <= ow;

		if ((x1 || x2) && (z1 || z2)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if this rectangle and the specified rectangle overlap along the
	 * x-axis while being separated along the y-axis.
	 * 
	 * @param other
	 *            the specified {@link MBR} component
	 * @return <code>true</code> if the x-ranges overlap and the y-ranges do
	 *         not
	 */
	private boolean joinX(MBR other) {
		double x = values.x;
		double y = values.y;
		double z = values.z;
		double w = values.w;

		Vector4d otherValues = other.getValues();
		double ox = otherValues.x;
		double oy = otherValues.y;
		double oz = otherValues.z;
		double ow = otherValues.w;

		boolean x1 = x >= ox && x <= oz;
		// The four flags cover both containment directions, so nesting in either direction counts
		// as an x-overlap.
		boolean x2 = ox >= x && ox <= z;
		boolean x3 = z >= ox && z <= oz;
		boolean x4 = oz >= x && oz <= z;

		// The y-ranges are separated when this rectangle lies wholly above or below the other;
		// touching edges count as separated.
		boolean yy = y >= ow || w <= oy;

		if ((x1 || x2 || x3 || x4) && yy) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if this rectangle and the specified rectangle overlap along the
	 * y-axis while being separated along the x-axis.
	 * 
	 * @param other
	 *            the specified {@link MBR} component
	 * @return <code>true</code> if the y-ranges overlap and the x-ranges do
	 *         not
	 */
	private boolean joinZ(MBR other) {
		double x = values.x;
		double y = values.y;
		double z = values.z;
		double w = values.w;

		Vector4d otherValues = other.getValues();
		double ox = otherValues.x;
		double oy = otherValues.y;
		double oz = otherValues.z;
		double ow = otherValues.w;

		// The x-ranges are separated, with touching edges counted as separated, mirroring the y
		// test in joinX.
		boolean x1 = x >= oz || z <= ox;

		boolean z1 = y >= oy && y <= ow;
		boolean z2 = oy >= y && oy <= w;
		boolean z3 = w >= oy && w <= ow;
		boolean z4 = ow >= y && ow <= w;

		if (x1 && (z1 || z2 || z3 || z4)) {
			return true;
		}
		return false;
	}
}
