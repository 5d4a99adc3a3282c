package intersection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import timeseries.TimeSeries;
import timeseries.TimeSeriesCategory;

import tools.Calculation;

/**
 * The Clipping class represents a topological analysis of the two dimensional
 * interpolation of a time series in three dimensional space by means of a
 * triangle mesh onto a given threshold (a horizontal plane in three
 * dimensional space). The aim of the Clipping class is the detection and
 * extraction of the intersection of the surface of the two dimensional
 * interpolation and the horizontal plane. The result is a list of one or more
 * polygons representing areas where the surface of the interpolation is above
 * the threshold.
 */
public class Clipping {
    /** the Logger for this class */
    private static final Logger LOGGER = Logger.getLogger(
            Clipping.class.getName());
    /** the state of the clipping processing; processing is still searching or a polygon was found */
    private ClippingState state;
    /** the time series in internal form representing the measurement data */
    private final TimeSeries ts;
    /** intersection with threshold based on actual scale of the time series */
    private final double threshold;
    /** the two dimensional interpolation represented by vertices, points and triangles */
    private InterpolationTriangle[][][] triangles;
    /** the list of polygons representing the results of the clipping */
    private List<Polygon> polygons;
    /** grid bounds of the interpolation */
    private final int[] gridBounds;
    /** should the processing be restarted */
    boolean restart;
    /** we enter an inner triangle from start edge of polygon */
    boolean enterFromStartEdge;
    /** soft coded point where processing should be continued */
    private int[] continueValues;
    /** a stack for housing the triangles still to be filled */
    private Stack<InterpolationTriangle> fillStack;

    /**
     * Creates a new clipping object.
     *
     * @param ts time series in internal form representing the measurement data
     * @param relativeThreshold the relative threshold [%] between min and max value in the time series
     * @param debug the debug mode indicator
     */
    public Clipping(TimeSeries ts, int relativeThreshold, boolean debug) {
        // The percentage is mapped linearly from 0..100 onto the amplitude range. With min 2, max
        // 12 and 30 %, the absolute threshold becomes 2 + 0.3 * 10 = 5.
        this(ts, Calculation.rescaleValue(relativeThreshold, new double[]{0,
            100}, new double[]{ts.getAmplitudeMin(), ts.getAmplitudeMax()}));
        if (debug) {
            LOGGER.setLevel(Level.INFO);
        }
    }

    /**
     * Creates a new clipping object.
     *
     * @param ts time series in internal form representing the measurement data
     * @param relativeThreshold the relative threshold [%] between min and max value in the time series
     */
    public Clipping(TimeSeries ts, int relativeThreshold) {
        this(ts, Calculation.rescaleValue(relativeThreshold, new double[]{0,
            100}, new double[]{ts.getAmplitudeMin(), ts.getAmplitudeMax()}));
    }

    /**
     * Creates a new clipping object.
     *
     * @param ts time series in internal form representing the measurement data
     * @param threshold the absolute non-relative threshold
     * @param debug the debug mode indicator
     */
    public Clipping(TimeSeries ts, double threshold, boolean debug) {
        this(ts, threshold);
        if (debug) {
            LOGGER.setLevel(Level.INFO);
        }
    }

    /**
     * Creates a new clipping object.
     *
     * @param ts time series in internal form representing the measurement data
     * @param threshold the absolute non-relative threshold
     */
    public Clipping(TimeSeries ts, double threshold) {
        // This forces INFO level on the class logger for every instance, so the debug constructors
        // add nothing to the level set here.
        LOGGER.setLevel(Level.INFO);
        this.ts = ts;
        this.threshold = threshold;

        // A grid of n samples has n - 1 cells between them, so an empty series or one with a
        // single category gives a zero dimension. That leaves no triangles, and later calls to
        // getTriangle(0, 0, ...) would fail on index.
        final int rows = ts.getMaxLength() - 1;
        final int cols = ts.getNumberOfCategories() - 1;

        // grid bounds are: left and top >= 0, right and bottom <= length - 2
        gridBounds = new int[4];
        gridBounds[0] = 0;
        gridBounds[1] = 0;
        gridBounds[2] = ts.getMaxLength() - 2;
        // Right and bottom bounds are the last valid cell indices, one less than the array
        // dimensions rows and cols. With 10 time steps and 4 categories the cells span rows 0..8
        // and cols 0..2, so gridBounds is {0, 0, 8, 2}.
        gridBounds[3] = ts.getNumberOfCategories() - 2;
        // init grid of cells
        triangles = new InterpolationTriangle[rows][cols][4];
        // init interpolation and set time series values to vertices
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                for (TriangleDirection dir : TriangleDirection.getAll()) {
                    InterpolationTriangle t = new InterpolationTriangle(row,
                            col, dir, ts);
                    triangles[row][col][dir.index()] = t;
                }
            }
        }

        polygons = new ArrayList<Polygon>();
        fillStack = new Stack<InterpolationTriangle>();
    }

    /**
     * @return the grid bounds of the interpolation.
     */
    public int[] getGridBounds() {
        return gridBounds;
    }

    /**
     * @return the bi-triangular interpolation.
     */
    public InterpolationTriangle[][][] getTriangles() {
        return triangles;
    }

    /**
     * Creates the intersection set after clipping.
     *
     * @return the intersection set after clipping.
     */
    public IntersectionSet createIntersectionSet() {
        // Polygons are sorted first so the intersection set receives them in PolygonComparator
        // order.
        Collections.sort(polygons, new PolygonComparator());
        // compute area quota
        int count = 0;
        for (TimeSeriesCategory cat : ts.getData()) {
            for (Double d : cat.getData()) {
                // Only raw samples strictly above the threshold count toward the area quota. A
                // sample equal to the threshold is not counted.
                if (d > threshold) {
                    count++;
                }
            }
        }
        // The area quota is the share of samples above threshold. For example, 12 of 40 samples
        // gives 0.3.
        double atq = count / (double) ts.getMatrixSize();
        // get width and height quota
        final int rows = ts.getMaxLength() - 1;
        final int cols = ts.getNumberOfCategories() - 1;
        double[] horizontalQuota = new double[rows];
        double[] verticalQuota = new double[cols];
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                double quotaSouth = getTriangle(row, col,
                        TriangleDirection.SOUTH).getPercentageOfCoveredArea();
                double quotaWest = getTriangle(row, col,
                        TriangleDirection.WEST).getPercentageOfCoveredArea();
                double quotaNorth = getTriangle(row, col,
                        TriangleDirection.NORTH).getPercentageOfCoveredArea();
                double quotaEast = getTriangle(row, col,
                        TriangleDirection.EAST).getPercentageOfCoveredArea();
                // get quota for a grid cell and add to corresponding column and row
                double gridQuota = (quotaSouth + quotaWest + quotaNorth
                        + quotaEast) / 4;
                // Dividing by the number of cells in the row or column makes each entry the
                // average over that line. A row fully covered sums to 1.0.
                horizontalQuota[row] += gridQuota / cols;
                verticalQuota[col] += gridQuota / rows;
            }
        }
        // create intersection set
        IntersectionSet iSet = new IntersectionSet(threshold, polygons, atq,
                horizontalQuota, verticalQuota);
        LOGGER.info("*** " + iSet.getPolygonCount() + "(+ "
                + iSet.getHoleCount() + ") polygon(s) found.\n");
        return iSet;
    }

    /**
     * Starts the batch processing of clipping.
     *
     * @return the intersection after clipping.
     */
    public IntersectionSet startBatchClipping() {
        // This local list shadows the triangles field and only collects distinct triangles
        // visited. It does not affect the result.
        List<InterpolationTriangle> triangles = new ArrayList<InterpolationTriangle>();
        InterpolationTriangle tri = initializeClipping();
        // The loop ends when initializeClipping returns null because the threshold is above the
        // maximum, when clipping returns null, or when every triangle is visited after a polygon
        // was found.
        while (tri != null && !isFinished()) {
            tri = clipping(tri);
            if (tri != null && tri.getLastDir() != null
                    && !triangles.contains(tri)) {
                triangles.add(tri);
            }
        }
        return createIntersectionSet();
    }

    /**
     * Initializes the processing of the clipping.
     *
     * @return the first triangle for clipping.
     */
    public InterpolationTriangle initializeClipping() {
        LOGGER.info("*** creating intersection *** " + ts.getName()
                + " *** theshold=" + threshold);
        // Counter and polygon list are reset so a second run on the same object numbers polygons
        // from the start again.
        Polygon.resetCounter();
        polygons.clear();
        // Setting restart makes the first clipping call set up state, the start edge and skipping
        // of visited triangles.
        restart = true;
        // init continue values with start bounds
        continueValues = new int[2];

        TriangleDirection dir = TriangleDirection.SOUTH;
        InterpolationTriangle t1 = getTriangle(0, 0, dir);
        // start with the west triangle of the first grid cell if the south and
        // the next triangle are intersected and the opposite one is below threshold
        InterpolationTriangle t2 = getTriangle(0, 0, dir.next());
        InterpolationTriangle t3 = getTriangle(0, 0, dir.opposite());
        // If the south and the next triangle of cell (0, 0) are both crossed by the threshold and
        // the opposite one lies below it, the walk starts at the west triangle instead.
        if (!t1.hasNoIntersect(threshold) && !t2.hasNoIntersect(threshold)
                && t3.isBelowThreshold(true, threshold)) {
            dir = TriangleDirection.WEST;
        }
        
        // A threshold above the series maximum cannot produce any polygon, so null is returned and
        // no clipping takes place.
        if (threshold <= ts.getAmplitudeMax()) {
            return getTriangle(0, 0, dir);
        }
        return null;
    }

    /**
     * @return the number of triangles; four per cell of the interpolation grid.
     */
    public int getNumberOfTriangles() {
        // This assumes at least one cell. With rows equal to 0, triangles[0] throws an exception.
        return triangles.length * triangles[0].length * triangles[0][0].length;
    }

    /**
     * @return true, if the clipping is finished.
     */
    public boolean isFinished() {
        // Clipping only ends after a polygon has been completed. A full traversal that is still
        // searching does not count as finished.
        if (InterpolationTriangle.allVisited(triangles, gridBounds)
                && state == ClippingState.POLYGON_FOUND) {
            return true;
        }
        return false;
    }

    /**
     * Checks the polygon for validity. The used criteria for validity are:
     *
     * <pre>
     *     - the polygon is a duplicate
     *     - the polygon is too small
     *     - the polygon is nested in another and has no free content inside
     * </pre>
     *
     * @param poly the polygon to be checked.
     * @return true, if the polygon is valid (no criterion was found).
     */
    private boolean polygonIsValid(Polygon poly) {
        boolean isCovered = false;
        // Every existing polygon covering the candidate is checked. A hole takes the last covering
        // non-hole polygon as its parent.
        for (Polygon p : polygons) {
            if (p.covers(poly)) {
                isCovered = true;
                if (poly.isHole() && !p.isHole()) {
                    poly.setParent(p);
                }
            }
        }
        // A covered polygon is only kept if it encloses something not already represented, as
        // judged by hasFreeContent.
        return !Polygon.isDuplicate(poly, polygons)
                && !poly.isTooSmall()
                && (!isCovered || poly.hasFreeContent(ts.getData(), threshold));
    }

    /**
     * Clips the grid of triangles to the threshold maintained by this clipping
     * object.
     *
     * @param tri the triangle to be processed.
     * @return the next triangle to be processed; null, if the the last triangle
     *         was processed.
     * @exception NullPointerException if a required value of the triangle is
     *             missing.
     * @throws ArrayIndexOutOfBoundsException if an invalid index of the
     *             triangles matrix occurred.
     */
    public InterpolationTriangle clipping(InterpolationTriangle tri)
            throws NullPointerException, ArrayIndexOutOfBoundsException {
        // On restart, the walk re-enters at the next unvisited triangle from the resume point. It
        // enters through that triangle's border edge with fresh, empty entry edge and intersect
        // arrays and no polygon.
        if (restart) {    // restart clipping
            state = ClippingState.SEARCHING;
            restart = false;
            enterFromStartEdge = true;
            // skip all visited triangles; only when restart
            skipVisitedTriangles(tri);
            int[] startEdge = tri.getBorderEdge();
            TimeSeriesValue[] edge = tri.getVertices(startEdge, ts);
            tri.setLastDir(tri.opposite());
            tri.setAllValues(edge[0], edge[1],
                    new TimeSeriesValue[2],
                    new TimeSeriesValue[2], null);
        }

        // A null last direction, set when the scan reaches the last north triangle, ends the
        // clipping by returning null.
        if (tri.getLastDir() != null && (tri.row != continueValues[0]
                || tri.col != continueValues[1]
                || tri.dir != TriangleDirection.SOUTH
                || (tri.row != gridBounds[2] || tri.col != gridBounds[3]))) { // return

            Polygon poly = tri.getPoly(); //current poly
            TimeSeriesValue s = tri.getS(); // start vector
            TimeSeriesValue t = tri.getT(); // end vector
            if (state != ClippingState.POLYGON_FOUND
                    && state != ClippingState.SEARCHING) {
                LOGGER.fine(tri.toString());
            }

            // While the fill stack is non-empty, each call fills one triangle, so a polygon is
            // filled over many calls.
            if (fillStack.size() > 0) { // continue filling polygon
                tri = fillPolygon(poly);
                if (fillStack.size() == 0) { // finished filling
                    // A finished hole is attached to the polygon whose ID matches its parent, set
                    // in polygonIsValid.
                    for (Polygon p : polygons) {
                        if (poly.getParent() == p.getID()) {
                            p.addHole(poly);
                        }
                    }
                    // add polygon
                    LOGGER.info("***" + poly);
                    // The derived measures are computed only once filling is complete, because
                    // filling adds the inner triangles and their areas.
                    poly.computeCentroid();
                    poly.computeArea();
                    poly.computeAreaToMBRAreaRatio();
                    poly.computePerimeter();
                    poly.computeAvgWeight();
                    polygons.add(poly);
                    Polygon.incCounter();
                    // restart clipping process
                    restart = true;
                    // After a polygon is stored, the search resumes at the south triangle of the
                    // resume cell.
                    return getTriangle(continueValues[0], continueValues[1], TriangleDirection.SOUTH);
                }
                return tri;
            } else if (state == ClippingState.POLYGON_EXTRACTING
                    || state == ClippingState.POLYGON_BORDER_TRAVERSING) {
                // A closed contour is first checked for validity. Only a valid one is filled,
                // starting from its start triangle.
                if (poly.isFinished(tri)) {	// polygon closed; fill polygon 
                    poly.computeMBR();
                    // check for validity of polygon
                    if (polygonIsValid(poly)) { // polygon valid
                        TimeSeriesValue[] lastEntryEdge = tri.getEntryEdge();
                        TimeSeriesValue[] intersects = tri.getIntersects();
                        // A second intersect in the closing triangle means the start triangle's
                        // covered area still has to be computed from the last entry edge.
                        if (intersects[1] != null) {
                            poly = markLastIntersect(poly, lastEntryEdge,
                                    intersects);
                        }
                        state = ClippingState.POLYGON_FOUND;
                        poly.clean();
                        fillStack.push(poly.getStartTriangle());
                        // The start triangle is both pushed and returned. The next call sees a
                        // non-empty stack and pops it in fillPolygon.
                        return fillStack.peek();
                    } else { // polygon not valid
                        // restart clipping process
                        restart = true;
                        return getTriangle(continueValues[0],
                                continueValues[1], TriangleDirection.SOUTH);
                    }
                }
            }

            // Re-entering an already visited triangle from anywhere except a start edge ends the
            // current contour and restarts the scan.
            if (!enterFromStartEdge && tri.isVisited()) { // finish polygon processing
                restart = true;
                return getTriangle(continueValues[0], continueValues[1],
                        TriangleDirection.SOUTH);
            }

            // mark triangle as visited for next processing
            if (state == ClippingState.POLYGON_BORDER_TRAVERSING) {
                state = ClippingState.POLYGON_EXTRACTING;
            } else {
                tri.setVisited(threshold);
            }
            
            // update the continue values for triangles in direction north or south
            if (tri.dir == TriangleDirection.SOUTH
                    || tri.dir == TriangleDirection.NORTH) {
                InterpolationTriangle continueTriangle =
                        skipVisitedTriangles(getTriangle(continueValues[0],
                        continueValues[1], tri.dir));
                continueValues[0] = continueTriangle.row;
                continueValues[1] = continueTriangle.col;
            }
            // get third vector
            TimeSeriesValue w = tri.getThirdVector(s, t, ts);

            // case 1: triangle is above threshold
            // go one triangle to the right or one grid row down
            if (tri.isAboveThreshold(false, threshold)) {
                // A border triangle above threshold either starts again from its ascending border
                // edge or continues along the border.
                if (tri.isBorder(gridBounds)) {
                    if (TimeSeriesValue.isAscending(tri.getVertex(0),
                            tri.getVertex(1), threshold)) {
                        return ascendingCase(tri, poly);
                    } else {
                        return traverseBorder(tri, poly);
                    }
                } else {
                    // get next triangle from last continue values
                    tri = getTriangle(continueValues[0], continueValues[1],
                            tri.dir);
                    // skip all triangles that are visited or above threshold
                    while (tri.isVisited() || tri.isAboveThreshold(false,
                            threshold)) {
                        tri.setOccupied();
                        if (tri.col < gridBounds[3]) {
                            tri = getTriangle(tri.row, tri.col + 1, tri.dir);
                        } else if (tri.row < gridBounds[2]) {
                            tri = getTriangle(tri.row + 1, gridBounds[1],
                                    tri.dir);
                        } else {
                            break;
                        }
                    }
                    // if not visited and not above threshold, then start from edge with intersect again
                    if (!tri.isVisited() && !tri.isAboveThreshold(false,
                            threshold)) {
                        return getTriangleFromStartEdge(tri, poly);
                    } else {
                        return null;
                    }
                }
                // case 2: triangle is below threshold or flat on threshold
            } else if (tri.isBelowThreshold(false, threshold)
                    || tri.isOnThreshold(threshold)) {	// case 1
                return testDirections1(tri, poly, s, t, w);
            } else {
                // edge occupied
                if (state == ClippingState.SEARCHING
                        && tri.isOccupied(w, threshold, gridBounds,
                                triangles)) { // case 2
                    return testDirections2(tri, poly, s, t, w);
                }
                // s and t may have a intersect, but below ascending case because third vector on or above threshold
                else if (tri.isBorder(gridBounds)
                        && tri.getLastDir() == tri.opposite()
                        && TimeSeriesValue.hasIntersect(s, t, threshold)
                        && !(tri.dir == TriangleDirection.SOUTH
                        && TimeSeriesValue.isAscending(s, t, threshold) && t.isOnThreshold(threshold))
                        && !(tri.dir == TriangleDirection.SOUTH
                        && TimeSeriesValue.isAscending(t, s, threshold) && s.isOnThreshold(threshold))) {

                    if (oppositeIsAscending(tri, s, t) && w.isAboveThreshold(threshold)) {
                        //mark intersect on opposite edge of triangle
                        poly = markEdge(poly, t, s, tri);
                    } else {
                        //mark intersect on edge of triangle
                        poly = markIntersect(poly, s, t, tri);
                    }

                }

                // s --> t may be ascending and first vertice above threshold, traverse border in direction below
                if (tri.isBorder(gridBounds)
                        && tri.getLastDir() == tri.opposite()
                        && s.isAboveThreshold(threshold)) {
                    if (TimeSeriesValue.isAscending(tri.getVertex(0),
                            tri.getVertex(1), threshold)) {
                        return ascendingCase(tri, poly);
                    } else {
                        return traverseBorder(tri, poly);
                    }

                } // test intersect with third vector w or skip triangle
                // if the last processed edge is on a grid vertice then check only one edge again
                else if ((state == ClippingState.SEARCHING
                        && TimeSeriesValue.hasIntersect(s, w, threshold)
                        && !TimeSeriesValue.hasIntersect(w, t, threshold)
                        && ((TimeSeriesValue.isAscending(s, w, threshold)
                        && w.isOnThreshold(threshold) && w.isOnGrid())
                        || (TimeSeriesValue.isAscending(w, s, threshold)
                        && s.isOnThreshold(threshold) && s.isOnGrid())))
                        || (TimeSeriesValue.hasIntersect(w, t, threshold)
                        && ((!TimeSeriesValue.isAscending(t, w, threshold)
                        && t.isOnThreshold(threshold) && t.isOnGrid())
                        || (!TimeSeriesValue.isAscending(w, t, threshold)
                        && w.isOnThreshold(threshold) && w.isOnGrid())))) {
                    return testDirections1(tri, poly, s, t, w);
                } // mark intersect s - w
                // case 3: intersect s - w only
                else if ( // w --> t may be ascending and below or equal threshold
                        TimeSeriesValue.hasIntersect(s, w, threshold)
                        && !(s.isOnThreshold(threshold)
                        && w.isOnThreshold(threshold))
                        && !(t.isAboveThreshold(threshold))
                        && !(t.isOnThreshold(threshold)
                        && w.isOnThreshold(threshold)
                        && s.isBelowThreshold(threshold))) { // case 3
                    // s - w on threshold or t above threshold
                    if ((s.isOnThreshold(threshold)
                            && w.isOnThreshold(threshold))
                            || (t.isAboveThreshold(threshold))) { // case 1
                        poly = markIntersect(poly, s, w, tri);
                        return usualCase(tri, poly, s, w);
                    } // w --> t may be ascending; mark intersect on its edge
                    else {
                        // When the neighbouring triangle beyond w to t rises above a flat w to t
                        // edge, both endpoints are added as polygon vertices.
                        if (oppositeIsAscending(tri, w, t)) {
                            poly = markEdge(poly, w, t, tri);
                        }
                        poly = markIntersect(poly, s, w, tri);
                    }

                    // If the neighbour across s to w was already visited, the walk turns inside
                    // the cell through extraCase instead of crossing into it.
                    int[] n = tri.detectNextTriangle(s, w, gridBounds);
                    if (getTriangle(n[0], n[1], TriangleDirection.get(n[2])).isVisited()) {
                        return extraCase(tri, poly, w, t);
                    } else {
                        return usualCase(tri, poly, s, w);
                    }
                } // w-t may be ascending; mark intersect w-t
                // case 4: intersect w - t only
                else if (TimeSeriesValue.hasIntersect(w, t, threshold)
                        && !(w.isOnThreshold(threshold)
                        && t.isOnThreshold(threshold))) { // case 4
                    // This branch is never taken, because the enclosing condition excludes w and t
                    // both on threshold. Only markIntersect runs here.
                    if (w.isOnThreshold(threshold) && t.isOnThreshold(threshold)) {
                        poly = markEdge(poly, t, w, tri);
                    } else {
                        poly = markIntersect(poly, w, t, tri);
                    }
                    // The next triangle is picked from the side the walk came in by, so that the
                    // exit edge is not the entry edge.
                    if (tri.getLastDir() == tri.previous()) { // case 4 (f)
                        return getNextTriangle(tri, poly, w, t);
                    } else if (tri.getLastDir() == tri.opposite()) { // case 4 (g)
                        return getPreviousTriangle(tri, poly, w, t);
                    } else if (tri.getLastDir() == tri.next()) { // case 4 (h)
                        return testDirectionsWithBorderCase(tri, poly, w, t);
                    }// case 4 (e)
                    else {
                        return tri;
                    }
                } // s-w may be ascending; mark intersect s-w
                // case 5/6: intersect s - w only
                else if (TimeSeriesValue.hasIntersect(s, w, threshold)
                        && !(w.isOnThreshold(threshold)
                        && t.isOnThreshold(threshold)
                        && s.isBelowThreshold(threshold))) { // case 5/6
                    // s - w on threshold or t above threshold
                    if ((s.isOnThreshold(threshold)
                            && w.isOnThreshold(threshold))
                            || (t.isAboveThreshold(threshold))) { // case 1
                        poly = markIntersect(poly, s, w, tri);
                        return usualCase(tri, poly, s, w);
                    } // w --> t may be ascending; mark intersect on its edge
                    else {
                        if (oppositeIsAscending(tri, w, t)) {
                            poly = markEdge(poly, w, t, tri);
                        }
                        poly = markIntersect(poly, s, w, tri);
                    }

                    int[] n = tri.detectNextTriangle(s, w, gridBounds);
                    if (getTriangle(n[0], n[1], TriangleDirection.get(n[2])).isVisited()) {
                        return extraCase(tri, poly, w, t);
                    } else {
                        return usualCase(tri, poly, s, w);
                    }
                } // w-t may be ascending; mark intersect w-t
                // case 4: intersect w - t only
                else if (TimeSeriesValue.hasIntersect(w, t, threshold)) {
                    if (w.isOnThreshold(threshold) && t.isOnThreshold(threshold)) {
                        poly = markEdge(poly, t, w, tri);
                    } else {
                        poly = markIntersect(poly, w, t, tri);
                    }
                    if (tri.getLastDir() == tri.previous()) { // case 4 (f)
                        return getNextTriangle(tri, poly, w, t);
                    } else if (tri.getLastDir() == tri.opposite()) { // case 4 (g)
                        return getPreviousTriangle(tri, poly, w, t);
                    } else if (tri.getLastDir() == tri.next()) { // case 4 (h)
                        return testDirectionsWithBorderCase(tri, poly, w, t);
                    }// case 4 (e)

                }
                // Returning the same triangle lets the next call process it again with its updated
                // state.
                return tri;
            }
        }
        // Null also comes back when the walk reaches the last cell's south triangle while that
        // cell is the resume point.
        return null;
    }

    /**
     * Fills the currently processed polygon step by step with inner triangles.
     *
     * @param poly the currently processed polygon.
     * @return the processed triangle.
     * @throws NullPointerException
     * @throws ArrayIndexOutOfBoundsException
     */
    private InterpolationTriangle fillPolygon(Polygon poly)
            throws NullPointerException, ArrayIndexOutOfBoundsException {
        // get the next triangle from the stack
        InterpolationTriangle tri = fillStack.pop();
        int row = tri.row;
        int col = tri.col;
        TriangleDirection dir = tri.dir;

        // An occupied triangle is only marked filled and adds no area. A triangle belonging to the
        // polygon counts a quarter cell, or nothing for a hole.
        if (tri.isOccupied()) {
            tri.setFilled(poly.isHole());
        } else if (tri.belongsToPolygon(poly.isHole(), threshold)) {
            if (poly.isHole()) {
                tri.setArea(0.0);
            } else {
                tri.setArea(InterpolationTriangle.TRIANGLE_AREA);
            }
            poly.addInnerTriangle(tri);
            tri.setFilled(poly.isHole());
        }

        // compute nearest adjacent grid cell and add to stack
        int newRow = row;
        int newCol = col;
        if (dir == TriangleDirection.SOUTH) {
            newCol = newCol - 1;
        } else if (dir == TriangleDirection.WEST) {
            newRow = newRow - 1;
        } else if (dir == TriangleDirection.NORTH) {
            newCol = newCol + 1;
        } else { // EAST
            newRow = newRow + 1;
        }

        // find valid triangles up, right and down the current triangle
        TimeSeriesValue[] vertices = tri.getVertices();
        InterpolationTriangle t1 = getTriangle(row, col, dir.next());
        t1.setLastDir(dir);
        t1.setPoly(poly);

        InterpolationTriangle t2 = getTriangle(row, col, dir.previous());
        t2.setLastDir(dir);
        t2.setPoly(poly);

        InterpolationTriangle t3 = null;
        if (newRow >= gridBounds[0] && newRow <= gridBounds[2]
                && newCol >= gridBounds[1] && newCol <= gridBounds[3]) {
            t3 = getTriangle(newRow, newCol, tri.opposite());
            t3.setLastDir(dir);
            t3.setPoly(poly);
        }

        // add obtained triangles to stack
        if (TimeSeriesValue.oneBelongsToPoly(poly.isHole(), vertices[0],
                vertices[2], threshold) && !t1.isFilled(poly.isHole())) {
            fillStack.push(t1);
        }
        if (TimeSeriesValue.oneBelongsToPoly(poly.isHole(), vertices[1],
                vertices[2], threshold) && !t2.isFilled(poly.isHole())) {
            fillStack.push(t2);
        }
        if (t3 != null && TimeSeriesValue.oneBelongsToPoly(poly.isHole(),
                vertices[0], vertices[1], threshold)
                && !t3.isFilled(poly.isHole())) {
            fillStack.push(t3);
        }
        return tri;
    }

    /**
     * Skips the visited triangles until the first unvisited triangle is found.
     *
     * @param tri the current triangle to be examined.
     * @return the next unvisited triangle in the triangle grid; the last
     *         examined triangle if all other triangles in the grid are already
     *         visited.
     */
    private InterpolationTriangle skipVisitedTriangles(InterpolationTriangle tri) {
        while (tri.isVisited()) {
            // The last north triangle ends the scan. Its null last direction makes clipping return
            // null on the next call.
            if (tri.row == gridBounds[2] && tri.col == gridBounds[3]
                    && tri.dir == TriangleDirection.NORTH) {
                tri.setLastDir(null);
                break;
            } else if (tri.col < gridBounds[3]) {
                tri = getTriangle(tri.row, tri.col + 1, tri.dir);
            } else if (tri.row < gridBounds[2]) {
                tri = getTriangle(tri.row + 1, gridBounds[1], tri.dir);
            } else {
                break;
            }
        }
        return tri;
    }

    /**
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @return the triangle specified.
     */
    private InterpolationTriangle ascendingCase(InterpolationTriangle tri,
            Polygon poly) {
            // The result is ignored, so tri is unchanged. The check below then decides using the
            // original triangle.
            skipVisitedTriangles(tri);
            if (!tri.isVisited()) {
                return getTriangleFromStartEdge(tri, poly);
            } else {
                return tri;
            }
    }

    /**
     * Gets a triangle from start of last edge with intersect.
     *
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @return the triangle selected from the start position of the ascending
     *         edge.
     */
    private InterpolationTriangle getTriangleFromStartEdge(
            InterpolationTriangle tri, Polygon poly) {
        TimeSeriesValue[] entryEdge = tri.getEntryEdge();
        TimeSeriesValue[] intersects = tri.getIntersects();
        int[] startEdge = tri.getBorderEdge();
        TimeSeriesValue[] edge = tri.getVertices(startEdge, ts);
        // Re-entering from the border edge makes the opposite direction the last direction. Entry
        // edge, intersects and polygon are kept so the contour continues.
        tri.setLastDir(tri.opposite());
        tri.setAllValues(edge[0], edge[1],
                entryEdge,
                intersects, poly);
        enterFromStartEdge = true;
        return tri;
    }

    /**
     * Gets the next triangle from current triangle.
     *
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @param a the first vector to get the edge with intersect.
     * @param b the second vector to get the edge with intersect.
     * @return the next triangle from the current triangle.
     */
    private InterpolationTriangle getNextTriangle(InterpolationTriangle tri,
            Polygon poly, TimeSeriesValue a, TimeSeriesValue b) {
        TimeSeriesValue[] entryEdge = tri.getEntryEdge();
        TimeSeriesValue[] intersects = tri.getIntersects();
        // get the next triangle and set tri as lastDir
        tri = getTriangleAndSetLast(tri.row, tri.col, tri.dir.next(), tri.dir);
        tri.setAllValues(a, b, entryEdge,
                intersects, poly);
        enterFromStartEdge = false;
        return tri;
    }

    /**
     * Gets the previous triangle from current triangle.
     *
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @param a the first vector to get the edge with intersect.
     * @param b the second vector to get the edge with intersect.
     * @return the previous triangle from the current triangle.
     */
    private InterpolationTriangle getPreviousTriangle(InterpolationTriangle tri,
            Polygon poly, TimeSeriesValue a, TimeSeriesValue b) {
        TimeSeriesValue[] entryEdge = tri.getEntryEdge();
        TimeSeriesValue[] intersects = tri.getIntersects();
        // get the previous triangle and set tri as lastDir
        tri = getTriangleAndSetLast(tri.row, tri.col, tri.dir.previous(),
                tri.dir);
        tri.setAllValues(a, b, entryEdge,
                intersects, poly);
        enterFromStartEdge = false;
        return tri;
    }

    /**
     * The special degenerated case of a triangle that should be visited by next
     * or previous triangle but was already visited.
     *
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @param a the first vector to get the edge with intersect.
     * @param b the second vector to get the edge with intersect.
     * @return the next or previous triangle from the current triangle; the
     *         current triangle if no case matches.
     */
    private InterpolationTriangle extraCase(InterpolationTriangle tri,
            Polygon poly, TimeSeriesValue a, TimeSeriesValue b) {
        // next triangle already visited; get next
        if (tri.getLastDir() == tri.previous()) { // case 4 (f)
            return getNextTriangle(tri, poly, a, b);
        } // previous triangle already visited; get previous
        else if (tri.getLastDir() == tri.opposite()) { // case 4 (g)
            return getPreviousTriangle(tri, poly, a, b);
        } // start from border, but border case goes ascending
        // then in ascending edge direction
        else if (tri.getLastDir() == tri.next()) { // case (i)
            return testDirectionsWithBorderCase(tri, poly, a, b);
        }
        return tri;
    }

    /**
     * Method for the usual case.
     *
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @param a the first vector to get the edge with intersect.
     * @param b the second vector to get the edge with intersect.
     * @return the next or previous triangle from the current triangle; the
     *         current triangle if no case matches.
     */
    private InterpolationTriangle usualCase(InterpolationTriangle tri,
            Polygon poly, TimeSeriesValue a, TimeSeriesValue b) {
        // The exit is chosen by where the walk came from: from the previous side it tries the
        // neighbouring cell, from the opposite side the next sibling, and from the next side the
        // previous sibling.
        if (tri.getLastDir() == tri.previous()) { // case 1
            return testDirectionsWithBorderCase(tri, poly, a, b);
        } else if (tri.getLastDir() == tri.opposite()) { // case 2
            return getNextTriangle(tri, poly, a, b);
        } else if (tri.getLastDir() == tri.next()) { // case 3
            return getPreviousTriangle(tri, poly, a, b);
        }

        return tri;
    }

    /**
     * Marks the current triangle on the border of the interpolation area and
     * moves on to the adjacent triangle on the border. If the current triangle
     * is on a corner, the next triangle of the same grid cell is taken.
     *
     * <pre>
     *    3 2
     *    0 1
     * </pre>
     *
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @return the adjacent triangle on the border.
     */
    private InterpolationTriangle traverseBorder(InterpolationTriangle tri,
            Polygon poly) {
        // Setting this state makes the following clipping call skip setVisited for the triangle,
        // since it is marked here.
        state = ClippingState.POLYGON_BORDER_TRAVERSING;
        int row = tri.row;
        int col = tri.col;
        TriangleDirection dir = tri.dir;
        // get start edge of triangle on grid bound
        int[] startEdge = tri.getBorderEdge();
        // get start and end vectors
        TimeSeriesValue[] edge = tri.getVertices(startEdge, ts);
        TimeSeriesValue x = edge[0];
        TimeSeriesValue y = edge[1];
        TimeSeriesValue z = tri.getThirdVector(x, y, ts);
        // check if this one is above threshold
        if (tri.isAboveThreshold(false, threshold) || x.isOnThreshold(threshold)
                || y.isOnThreshold(threshold)) {
            if (poly == null) {
                poly = createPolygon(tri);
            }
            tri.setVisited(threshold);
            poly.addBorderTriangle(tri);
            if (poly.isHole()) {
                tri.setArea(0.0);
            } else {
                tri.setArea(InterpolationTriangle.TRIANGLE_AREA);
            }
        }
        // If the contour touches the threshold at a border vertex, the sibling triangle on that
        // side is marked visited. This stops it from starting a duplicate contour.
        if (x.isOnThreshold(threshold)
                && TimeSeriesValue.hasIntersect(z, y, threshold)) {
            getTriangle(row, col, tri.next()).setVisited(threshold);
        }
        if (y.isOnThreshold(threshold)
                && TimeSeriesValue.hasIntersect(x, z, threshold)) {
            getTriangle(row, col, tri.previous()).setVisited(threshold);
        }
        // mark intersect on edge of triangle
        poly = markBorder(poly, tri);

        // The walk goes round the grid border. Each border triangle steps along its edge, and at a
        // corner it turns to the next direction in the same cell.
        if (dir == TriangleDirection.SOUTH) {
            if (row == gridBounds[0]) {
                dir = dir.next();
            } else {
                row--;
            }
        } else if (dir == TriangleDirection.WEST) {
            if (col == gridBounds[3]) {
                dir = dir.next();
            } else {
                col++;
            }
        } else if (dir == TriangleDirection.NORTH) {
            if (row == gridBounds[2]) {
                dir = dir.next();
            } else {
                row++;
            }
        } else { // EAST
            if (col == gridBounds[1]) {
                dir = dir.next();
            } else {
                col--;
            }
        }
        tri = getTriangle(row, col, dir);
        tri.setLastDir(tri.opposite());
        startEdge = tri.getBorderEdge();
        edge = tri.getVertices(startEdge, ts);
        x = edge[0];
        y = edge[1];
        tri.setAllValues(edge[0], edge[1],
                new TimeSeriesValue[2], new TimeSeriesValue[2], poly);
        enterFromStartEdge = true;
        return tri;
    }

    /**
     * Method for test direction.
     *
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @param s the first vector to get the edge with intersect.
     * @param t the second vector to get the edge with intersect.
     * @param w the third vector to get the edge with intersect.
     * @return the next triangle from the current triangle; the current
     *         triangle if its direction is east.
     */
    private InterpolationTriangle testDirections1(InterpolationTriangle tri,
            Polygon poly, TimeSeriesValue s, TimeSeriesValue t,
            TimeSeriesValue w) {
        if (tri.dir == TriangleDirection.SOUTH) {
            return southCaseToNext(tri, poly, s, w);
        } else if (tri.dir == TriangleDirection.NORTH) {
            return northCaseTestBounds(tri, poly, s, w);
        } else if (tri.dir == TriangleDirection.WEST) {
            return westCaseToNext(tri, poly, w, t);
        }
        return tri;
    }

    /**
     * Method for test direction.
     *
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @param s the first vector to get the edge with intersect.
     * @param t the second vector to get the edge with intersect.
     * @param w the third vector to get the edge with intersect.
     * @return the next triangle from the current triangle; the current
     *         triangle if its direction is east.
     */
    private InterpolationTriangle testDirections2(InterpolationTriangle tri,
            Polygon poly, TimeSeriesValue s, TimeSeriesValue t,
            TimeSeriesValue w) {
        if (tri.dir == TriangleDirection.SOUTH) {
            return southCaseToNext(tri, poly, s, w);
        } else if (tri.dir == TriangleDirection.NORTH) {
            return northCaseTestBounds(tri, poly, s, w);
        } else if (tri.dir == TriangleDirection.WEST) {
            return westCaseToOpposite(tri, poly, w, t);
        }
        return tri;
    }

    /**
     * Start from border, but border case goes ascending, then in ascending edge
     * direction.
     *
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @param a the first vector to get the edge with intersect.
     * @param b the second vector to get the edge with intersect.
     * @return the adjacent triangle of the neighbouring grid cell, or the
     *         triangle obtained from the border cases.
     */
    private InterpolationTriangle testDirectionsWithBorderCase(
            InterpolationTriangle tri, Polygon poly, TimeSeriesValue a,
            TimeSeriesValue b) {
        // The walk crosses into the neighbouring cell when one exists on that side. On the grid
        // border it falls back to the border cases.
        if (tri.dir == TriangleDirection.SOUTH && tri.col > gridBounds[1]) { // case 4 (e)
            return southCaseToOpposite(tri, poly, a, b);
        } else if (tri.dir == TriangleDirection.WEST && tri.row > gridBounds[0]) { // case 4 (e)
            return westCaseToOpposite(tri, poly, a, b);
        } else if (tri.dir == TriangleDirection.NORTH && tri.col < gridBounds[3]) { // case 4 (h)
            return northCase(tri, poly, a, b);
        } else if (tri.dir == TriangleDirection.EAST && tri.row < gridBounds[2]) { // case 4 (h)
            return eastCase(tri, poly, a, b);
        } else if (TimeSeriesValue.isAscending(tri.getVertex(0),
                tri.getVertex(1), threshold)) {
            return ascendingCase(tri, poly);
        } else {
            return traverseBorder(tri, poly);
        }
    }

    /**
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @param a the first vector to get the edge with intersect.
     * @param b the second vector to get the edge with intersect.
     * @return the next triangle in north case depending on test bounds.
     */
    private InterpolationTriangle northCaseTestBounds(InterpolationTriangle tri,
            Polygon poly, TimeSeriesValue a, TimeSeriesValue b) {
        TimeSeriesValue[] entryEdge = tri.getEntryEdge();
        TimeSeriesValue[] intersects = tri.getIntersects();
        // if col is smaller than one grid cell from right, then go right,
        // otherwise from border
        if (tri.col < gridBounds[3]) {
            tri = getTriangleAndSetLast(tri.row, tri.col + 1,
                    tri.dir.opposite(), tri.dir);
            tri.setAllValues(a, b, entryEdge, intersects, poly);
            enterFromStartEdge = false;
            return tri;
        } else if (tri.row < gridBounds[2]) {
            tri = getTriangle(continueValues[0], continueValues[1],
                    tri.dir.opposite());
            return ascendingCase(tri, poly);
        }
        // In the bottom-right cell no move is made and the triangle itself is returned.
        return tri;

    }

    /**
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @param a the first vector to get the edge with intersect.
     * @param b the second vector to get the edge with intersect.
     * @return the next triangle in north case.
     */
    private InterpolationTriangle northCase(InterpolationTriangle tri,
            Polygon poly, TimeSeriesValue a, TimeSeriesValue b) {
        TimeSeriesValue[] entryEdge = tri.getEntryEdge();
        TimeSeriesValue[] intersects = tri.getIntersects();
        tri = getTriangleAndSetLast(tri.row, tri.col + 1,
                tri.dir.opposite(), tri.dir);
        tri.setAllValues(a, b, entryEdge, intersects, poly);
        enterFromStartEdge = false;
        return tri;
    }

    /**
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @param a the first vector to get the edge with intersect.
     * @param b the second vector to get the edge with intersect.
     * @return the next triangle in south case.
     */
    private InterpolationTriangle southCaseToNext(InterpolationTriangle tri,
            Polygon poly, TimeSeriesValue a, TimeSeriesValue b) {
        TimeSeriesValue[] entryEdge = tri.getEntryEdge();
        TimeSeriesValue[] intersects = tri.getIntersects();
        tri = getTriangleAndSetLast(tri.row, tri.col, tri.dir.next(), tri.dir);
        tri.setAllValues(a, b, entryEdge, intersects, poly);
        enterFromStartEdge = false;
        return tri;
    }

    /**
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @param a the first vector to get the edge with intersect.
     * @param b the second vector to get the edge with intersect.
     * @return the next triangle in south case to opposite triangle.
     */
    private InterpolationTriangle southCaseToOpposite(InterpolationTriangle tri,
            Polygon poly, TimeSeriesValue a, TimeSeriesValue b) {
        TimeSeriesValue[] entryEdge = tri.getEntryEdge();
        TimeSeriesValue[] intersects = tri.getIntersects();
        tri = getTriangleAndSetLast(tri.row, tri.col - 1, tri.dir.opposite(),
                tri.dir);
        tri.setAllValues(a, b, entryEdge, intersects, poly);
        enterFromStartEdge = false;
        return tri;
    }

    /**
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @param a the first vector to get the edge with intersect.
     * @param b the second vector to get the edge with intersect.
     * @return the next triangle in west case to next triangle.
     */
    private InterpolationTriangle westCaseToNext(InterpolationTriangle tri,
            Polygon poly, TimeSeriesValue a, TimeSeriesValue b) {
        TimeSeriesValue[] entryEdge = tri.getEntryEdge();
        TimeSeriesValue[] intersects = tri.getIntersects();
        tri = getTriangleAndSetLast(tri.row, tri.col, tri.dir.next(), tri.dir);
        tri.setAllValues(a, b, entryEdge, intersects, poly);
        enterFromStartEdge = false;
        return tri;
    }

    /**
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @param a the first vector to get the edge with intersect.
     * @param b the second vector to get the edge with intersect.
     * @return the next triangle in west case to opposite triangle.
     */
    private InterpolationTriangle westCaseToOpposite(InterpolationTriangle tri,
            Polygon poly, TimeSeriesValue a, TimeSeriesValue b) {
        TimeSeriesValue[] entryEdge = tri.getEntryEdge();
        TimeSeriesValue[] intersects = tri.getIntersects();
        tri = getTriangleAndSetLast(tri.row - 1, tri.col,
                tri.dir.opposite(), tri.dir);
        tri.setAllValues(a, b, entryEdge, intersects, poly);
        enterFromStartEdge = false;
        return tri;
    }

    /**
     * @param tri the current triangle to be examined.
     * @param poly the current polygon to be processed.
     * @param a the first vector to get the edge with intersect.
     * @param b the second vector to get the edge with intersect.
     * @return the next triangle in east case to opposite triangle.
     */
    private InterpolationTriangle eastCase(InterpolationTriangle tri,
            Polygon poly, TimeSeriesValue a, TimeSeriesValue b) {
        TimeSeriesValue[] entryEdge = tri.getEntryEdge();
        TimeSeriesValue[] intersects = tri.getIntersects();
        tri = getTriangleAndSetLast(tri.row + 1, tri.col, tri.dir.opposite(),
                tri.dir);
        tri.setAllValues(a, b, entryEdge, intersects, poly);
        enterFromStartEdge = false;
        return tri;
    }

    /**
     * @param row the row where the triangle should be gotten from.
     * @param col the col where the triangle should be gotten from.
     * @param dir the direction of the triangle gotten from.
     * @return the triangle gotten from the specified row, col and direction.
     */
    private InterpolationTriangle getTriangle(int row, int col,
            TriangleDirection dir) {
        return triangles[row][col][dir.index()];
    }

    /**
     * @param row the row where the triangle should be gotten from.
     * @param col the col where the triangle should be gotten from.
     * @param dir the direction of the triangle gotten from.
     * @param last sets the last direction for the gotten triangle.
     * @return the triangle gotten from the specified row, col and direction,
     *         and sets last.
     */
    private InterpolationTriangle getTriangleAndSetLast(int row, int col,
            TriangleDirection dir, TriangleDirection last) {
        // The last direction records which neighbour the walk came from. Later case checks compare
        // it with previous, opposite and next.
        triangles[row][col][dir.index()].setLastDir(last);
        return getTriangle(row, col, dir);
    }

    /**
     * Creates a new polygon starting with the specified triangle.
     *
     * @param tri the triangle to be added to the polygon.
     * @return the created polygon.
     */
    private Polygon createPolygon(InterpolationTriangle tri) {
        state = ClippingState.POLYGON_EXTRACTING;
        Polygon poly = new Polygon(threshold, tri);
        LOGGER.info("*** extract polygon " + poly);
        return poly;
    }

    /**
     * Adds a vertex to the polygon and extends the covered area of the polygon.
     *
     * @param poly the current extracted polygon.
     * @param v the vector to be added.
     * @param tri the triangle where the vertex should be added.
     */
    private void addToPolygon(Polygon poly, TimeSeriesValue v,
            InterpolationTriangle tri) {
        poly.addVertice(new PolygonVertex(v.getX(), v.getZ()));
        poly.updateCoveredCellBounds(tri);
        LOGGER.fine("add " + v.toString());
        // A vertex added in an already visited triangle marks it occupied. fillPolygon then only
        // flags it as filled and adds no area.
        if (tri.isVisited()) {
            tri.setOccupied();
        }
    }

    /**
     * Gets the intersect point on intersect edge of the current triangle.
     *
     * @param poly the current polygon to be processed.
     * @param v the first vector to get the edge with intersect.
     * @param w the second vector to get the edge with intersect.
     * @param tri the triangle where the vertex should be added.
     * @return the polygon after adding the intersect point of the current
     *         triangle.
     */
    private Polygon markIntersect(Polygon poly, TimeSeriesValue v,
            TimeSeriesValue w, InterpolationTriangle tri) {
        if (poly == null) {
            poly = createPolygon(tri);
        }
        // Y is the value axis, so with the normal (0, 1, 0) the dot product picks the value. The
        // scale factor is (threshold - v.y) / (w.y - v.y). With v.y 2, w.y 6 and threshold 5, that
        // gives 0.75 of the way from v to w.
        TimeSeriesValue norm = new TimeSeriesValue(0.0, 1.0, 0.0);
        // get vector from two end points of intersecting edge
        TimeSeriesValue intersectVector = new TimeSeriesValue(w.getX() - v.getX(), w.getY() - v.getY(), w.getZ() - v.getZ());
        // scale vector so that it reaches the threshold
        intersectVector.scale((threshold - norm.dot(v)) / norm.dot(intersectVector));
        // add start vector to get the position of the intersect point
        intersectVector.add(v);

        TimeSeriesValue firstIntersect = tri.getIntersects()[0];
        TimeSeriesValue lastIntersect = tri.getIntersects()[1];

        // The first crossing in a triangle only stores its point. A descending first crossing
        // inside the grid makes the contour a hole.
        if (lastIntersect == null) {
            firstIntersect = intersectVector;
            // a descending edge inside the grid starts a hole
            if (!TimeSeriesValue.isAscending(v, w, threshold) && !tri.isBorder(gridBounds)) {
                poly.setAsHole();
            }
        } else {
            // A grid cell has unit area, so each triangle covers 0.25. With two crossings, the
            // covered part is the small triangle between them or the remaining 0.25 minus it,
            // depending on how many vertices lie on the polygon side.
            double coveredArea = InterpolationTriangle.TRIANGLE_AREA;
            double vx = v.getX();
            double vz = v.getZ();
            double wx = w.getX();
            double wz = w.getZ();
            // last triangle had another intersect
            // get area between intersect edges to obtain covered area by polygon in grid cell
            int intersectCount = tri.getIntersectCount(poly.isHole(), threshold);
            if (intersectCount == 0) {
                coveredArea = 0.0;
            } else if (intersectCount == 1) {
                TimeSeriesValue third;
                if (TimeSeriesValue.isAscending(v, w, threshold)) {
                    third = new TimeSeriesValue(wx, threshold, wz);
                } else {
                    third = new TimeSeriesValue(vx, threshold, vz);
                }
                coveredArea = TimeSeriesValue.getArea(lastIntersect,
                        intersectVector, third);
            } else {
                TimeSeriesValue third;
                if (TimeSeriesValue.isAscending(v, w, threshold)) {
                    third = new TimeSeriesValue(vx, threshold, vz);
                } else {
                    third = new TimeSeriesValue(wx, threshold, wz);
                }
                coveredArea = InterpolationTriangle.TRIANGLE_AREA - TimeSeriesValue.getArea(lastIntersect,
                        intersectVector, third);
            }
            // Only a triangle with some covered area is recorded as a border triangle of the
            // polygon.
            if (coveredArea > 0) {
                tri.setArea(coveredArea);
                poly.addBorderTriangle(tri);
            }
        }

        // add intersect vector to poly
        addToPolygon(poly, intersectVector, tri);
        lastIntersect = intersectVector;
        // update tri
        tri.setEntryEdge(new TimeSeriesValue[]{v, w});
        tri.setIntersects(new TimeSeriesValue[]{firstIntersect,
                    lastIntersect});

        return poly;
    }

    /**
     * Computes the covered area of the start triangle from the last intersect
     * points to finish the polygon.
     *
     * @param poly the current polygon to be processed.
     * @param lastEntryEdge the two vertices forming the last edge where a
     *            intersect point was found.
     * @param intersects the two intersect points of the triangle.
     * @return the polygon after updating its start triangle.
     */
    private Polygon markLastIntersect(Polygon poly,
            TimeSeriesValue[] lastEntryEdge, TimeSeriesValue[] intersects) {
        // This repeats the covered area rule of markIntersect for the start triangle, using the
        // first crossing in place of the new one.
        InterpolationTriangle startTriangle = poly.getStartTriangle();
        // add last vertice triangle
        TimeSeriesValue v = lastEntryEdge[0];
        TimeSeriesValue w = lastEntryEdge[1];
        TimeSeriesValue firstIntersect = intersects[0];
        TimeSeriesValue lastIntersect = intersects[1];

        double coveredArea = InterpolationTriangle.TRIANGLE_AREA;
        double vx = v.getX();
        double vz = v.getZ();
        double wx = w.getX();
        double wz = w.getZ();
        int intersectCount = startTriangle.getIntersectCount(poly.isHole(),
                threshold);
        if (intersectCount == 0) {
            coveredArea = 0.0;
        } else if (intersectCount == 1) {
            TimeSeriesValue third;
            if (TimeSeriesValue.isAscending(v, w, threshold)) {
                third = new TimeSeriesValue(wx, threshold, wz);
            } else {
                third = new TimeSeriesValue(vx, threshold, vz);
            }
            coveredArea = TimeSeriesValue.getArea(lastIntersect, firstIntersect,
                    third);
        } else {
            TimeSeriesValue third;
            if (TimeSeriesValue.isAscending(v, w, threshold)) {
                third = new TimeSeriesValue(vx, threshold, vz);
            } else {
                third = new TimeSeriesValue(wx, threshold, wz);
            }
            coveredArea = InterpolationTriangle.TRIANGLE_AREA - TimeSeriesValue.getArea(lastIntersect,
                    firstIntersect, third);
        }
        if (coveredArea > 0) {
            startTriangle.setArea(coveredArea);
            poly.addBorderTriangle(startTriangle);
        }
        return poly;
    }

    /**
     * Gets the intersect points on the intersect edge of the current triangle.
     *
     * @param poly the current polygon to be processed.
     * @param v the first vector to get the edge with intersect.
     * @param w the second vector to get the edge with intersect.
     * @param tri the triangle where the vertex should be added.
     * @return the polygon after adding the intersect point of the current
     *         triangle.
     */
    private Polygon markEdge(Polygon poly, TimeSeriesValue v, TimeSeriesValue w,
            InterpolationTriangle tri) {
            if (poly == null) {
                poly = createPolygon(tri);
            }

            // add intersect vectors to poly
            addToPolygon(poly, v, tri);
            addToPolygon(poly, w, tri);
            tri.setIntersects(new TimeSeriesValue[]{v, w});
        return poly;
    }

    /**
     * Gets the border intersect point on the intersect edge of the current
     * triangle.
     *
     * @param poly the current polygon to be processed.
     * @param tri the triangle where the vertex should be added.
     * @return the polygon after adding the intersect point of the current
     *         triangle.
     */
    private Polygon markBorder(Polygon poly, InterpolationTriangle tri) {
        if (poly == null) {
            poly = createPolygon(tri);
        }
        // get the grid vertex of the triangle on the threshold
        int row = tri.row;
        int col = tri.col;
        TriangleDirection dir = tri.dir;
        // The border vertex is taken as the cell corner matching the direction: north and east
        // triangles use the lower row corner, north and west the right column corner. Its value is
        // set exactly to the threshold.
        if (dir == TriangleDirection.EAST || dir == TriangleDirection.NORTH) {
            row = row + 1;
        }
        if (dir == TriangleDirection.WEST || dir == TriangleDirection.NORTH) {
            col = col + 1;
        }
        TimeSeriesValue w = new TimeSeriesValue(row, threshold, col);
        // add intersect vector to poly
        addToPolygon(poly, w, tri);
        tri.setIntersects(new TimeSeriesValue[]{null, w});

        return poly;
    }

    /**
     * Checks whether the interpolation surface is ascending on the opposite
     * edge of the triangle with the specified edge and the threshold.
     *
     * @param tri the current triangle.
     * @param v a vertex of the first edge to check if the edge is ascending.
     * @param w a vertex of the first edge to check if the edge is ascending.
     * @return true, if the edge is ascending.
     */
    private boolean oppositeIsAscending(InterpolationTriangle tri,
            TimeSeriesValue v, TimeSeriesValue w) {
        int row = tri.row;
        int col = tri.col;
        TriangleDirection dir = tri.dir;

        // This looks across the triangle's outer edge into the neighbouring cell. On the grid
        // border it falls back to the current cell's opposite triangle.
        if (dir == TriangleDirection.SOUTH && col > gridBounds[1]) {
            col = col - 1;
        } else if (dir == TriangleDirection.WEST && row > gridBounds[0]) {
            row = row - 1;
        } else if (dir == TriangleDirection.NORTH && col < gridBounds[3]) {
            col = col + 1;
        } else if (dir == TriangleDirection.EAST && row < gridBounds[2]) {
            row = row + 1;
        }
        TimeSeriesValue third = getTriangle(row, col, tri.opposite())
                .getThirdVector(v, w, ts);
        // The comparison is exact floating-point equality, so the edge counts as flat only when
        // both values equal the threshold exactly.
        if (v.getY() == threshold && w.getY() == threshold
                && third.getY() > threshold) {
            return true;
        }
        return false;
    }

}
