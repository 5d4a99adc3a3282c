package intersection;

import java.util.List;

import timeseries.TimeSeries;
import timeseries.TimeSeriesCategory;

/**
 * One of four triangles in a grid cell at (row, col), named by the cell edge it sits on. Vertices
 * 0 and 1 are that edge's grid points and vertex 2 is derived, so threshold tests treat vertex 2
 * apart. The fields below S hold state of the marching squares walk, set by the caller.
 */
public class InterpolationTriangle {

    /**
     * Area of one triangle in a unit cell split into four by its diagonals: 1 / 4 = 0.25.
     */
    public static final double TRIANGLE_AREA = 0.25;
    private final String id;
    protected final int row;
    protected final int col;
    protected final TriangleDirection dir;
    private TimeSeriesValue[] vertices;
    //variables used for marching square algorithm
    private double coveredArea;
    private TriangleVisitState visitState;
    private TriangleObjectState objectState;
    private TriangleDirection lastDir = null;
    private TimeSeriesValue S = null;
    private TimeSeriesValue T = null;
    private TimeSeriesValue[] entryEdge = new TimeSeriesValue[2];
    private TimeSeriesValue[] intersects = new TimeSeriesValue[2];
    private Polygon poly = null;

    public InterpolationTriangle(int row, int col, TriangleDirection dir, TimeSeries ts) {
        int[] edge;
        this.row = row;
        this.col = col;
        this.dir = dir;
        this.coveredArea = 0;
        // Label row:col:dir, e.g. "2:3:SOUTH"; it has no lastDir and is the start of toString.
        this.id = row + ":" + col + ":" + dir;
        this.visitState = TriangleVisitState.FREE;
        this.objectState = TriangleObjectState.FREE;
        //create and set the vertices of the triangle
        edge = getBorderEdge();
        TimeSeriesValue[] edgeVertices = getVertices(edge, ts);
        this.vertices = new TimeSeriesValue[3];
        this.vertices[0] = edgeVertices[0];
        this.vertices[1] = edgeVertices[1];
        // Vertex 2 is computed from the first two, so the border edge must be resolved before it.
        this.vertices[2] = getThirdVector(edgeVertices[0], edgeVertices[1], ts);
    }

    /**
     * Sets all values simultaneously
     *
     * @param S the first coordinates of the intersection points with the
     * threshold
     * @param T the second coordinates of the intersection points with the
     * threshold
     * @param entryEdge the edge through which the polygon crossed the triangle
     * @param intersects the edges through which the polygon has been traversed
     * @param poly the polygon traversing the triangle
     */
    public void setAllValues(TimeSeriesValue S, TimeSeriesValue T, TimeSeriesValue[] entryEdge, TimeSeriesValue[] intersects, Polygon poly) {
        this.S = S;
        this.T = T;
        this.poly = poly;
        this.setEntryEdge(entryEdge);
        this.setIntersects(intersects);
    }

    /**
     * @param entryEdge the entry edge to set
     */
    public void setEntryEdge(TimeSeriesValue[] entryEdge) {
        this.entryEdge = entryEdge;
    }

    /**
     * @param intersects the intersects to set
     */
    public void setIntersects(TimeSeriesValue[] intersects) {
        this.intersects = intersects;
    }

    /**
     * @param last the last direction traversed to set
     */
    public void setLastDir(TriangleDirection last) {
        lastDir = last;
    }

    /**
     * @param S the first coordinate of the intersection to set with the
     * threshold
     */
    public void setS(TimeSeriesValue S) {
        this.S = S;
    }

    /**
     * @param T the second coordinate of the intersection to set with the
     * threshold
     */
    public void setT(TimeSeriesValue T) {
        this.T = T;
    }

    /**
     * @param poly the polygon traversing the triangle to set
     */
    public void setPoly(Polygon poly) {
        this.poly = poly;
    }

    /**
     * @return the polygon traversing this triangle
     */
    public Polygon getPoly() {
        return poly;
    }

    /**
     * @return the edge through which the polygon enter the triangle
     */
    public TimeSeriesValue[] getEntryEdge() {
        return entryEdge;
    }

    /**
     * @return the edges through which the polygon intersects the threshold
     */
    public TimeSeriesValue[] getIntersects() {
        return intersects;
    }

    /**
     * @return the last direction traversed
     */
    public TriangleDirection getLastDir() {
        return lastDir;
    }

    /**
     *
     * @return the first coordinate of the intersection with the threshold
     */
    public TimeSeriesValue getS() {
        return S;
    }

    /**
     *
     * @return the second coordinate of the intersection with the threshold
     */
    public TimeSeriesValue getT() {
        return T;
    }

    /**
     * Compute the indexes of the border edge which will help to get two
     * specific vertices of the triangle.
     *
     * @return the indexes of the border edge
     */
    public int[] getBorderEdge() {
        // Edge endpoints as {row, col, row, col}, listed so that going SOUTH, WEST, NORTH, EAST
        // around the cell walks its corners in turn. For row=2, col=3: SOUTH gives (2,3)->(3,3),
        // WEST (2,4)->(2,3), NORTH (3,4)->(2,4), EAST (3,3)->(3,4).
        int[] edge;
        if(dir == TriangleDirection.SOUTH) {
            edge = new int[]{row, col, row+1, col};
        } else if(dir == TriangleDirection.WEST) {
            edge = new int[]{row, col+1, row, col};
        } else if(dir == TriangleDirection.NORTH) {
            edge = new int[]{row+1, col+1, row, col+1};
        } else {
            edge = new int[]{row+1, col, row+1, col+1};
        }
        return edge;
    }

    /**
     * Compute the two vertices of the selected edge. A vertex is basically
     * defined by a time index, a value and a category index.
     *
     * @param edge the edge which vertices needs to be computed
     * @return a vertices array with two vertices
     */
    public TimeSeriesValue[] getVertices(int[] edge, TimeSeries ts) {
        TimeSeriesValue[] vertices = new TimeSeriesValue[2];
        // The series is indexed data[category][time], so the column picks the category and the row
        // picks the time; an out-of-range edge throws from the list lookup.
        vertices[0] = new TimeSeriesValue(edge[0], ts.getData().get(edge[1]).get(edge[0]), edge[1]);
        vertices[1] = new TimeSeriesValue(edge[2], ts.getData().get(edge[3]).get(edge[2]), edge[3]);
        return vertices;
    }

    /**
     * @return the triangle vertices
     */
    public TimeSeriesValue[] getVertices() {
        return vertices;
    }

    /**
     * Get the vertex on the triangle
     *
     * @return a specific vertex
     */
    public TimeSeriesValue getVertex(int i) {
        return vertices[i];
    }

    /**
     * Compute the third vertex of the triangle on the basis of two vertices
     * already calculated.
     *
     * @param point1 the first vertex
     * @param point2 the second vertex
     * @return the third vertex
     */
    public TimeSeriesValue getThirdVector(TimeSeriesValue point1, TimeSeriesValue point2, TimeSeries ts) {
        // For two corner vertices this returns the cell centre; otherwise it returns the cell
        // corner picked by the order of the two vertices. The result depends on row, col and dir
        // of this triangle as well as on the two points.
        List<TimeSeriesCategory> data = ts.getData();
        int ivx, ivz, ier, iel;
        double vx, vz;
        double x, y, z;
        double wx, wz;
        // get time series values of the vertices
        vx = point1.getX();
        vz = point1.getZ();
        wx = point2.getX();
        wz = point2.getZ();
        // compute the row and column candidates, depending on the direction
        ivx = row;
        iel = col;
        ier = row;
        ivz = col;
        // Any direction but SOUTH or WEST, EAST as well as NORTH, shifts both indices.
        if (this.dir == TriangleDirection.SOUTH) {
            ier = row + 1;
        } else if (this.dir == TriangleDirection.WEST) {
            ivz = col + 1;
        } else {
            ier = row + 1;
            ivz = col + 1;
        }
        // if both vectors are on extreme points of grid, the third vector goes
        // on the middle point
        if (point1.isOnGrid() == true && point2.isOnGrid() == true) {
            // Centre value from the mids list, read row-major with a stride of the series length
            // minus one. For row=2, col=3 and length 11 the index is 2 + 3*10 = 32, at x = 2.5, z
            // = 3.5.
            x = row + 0.5;
            y = (double) ts.getMids().get(row + col * (data.get(0).getLength() - 1));
            z = col + 0.5;
        } else {
            // if triangle is south or north
            if (this.dir == TriangleDirection.SOUTH || this.dir == TriangleDirection.NORTH) {
                z = ivz;
                if (point1.isOnGrid() == true) {
                    if (vx < wx) {
                        x = ier;
                        y = data.get(ivz).get(ier);
                    } else {
                        x = ivx;
                        y = data.get(ivz).get(ivx);
                    }
                } else {
                    if (vx > wx) {
                        x = ier;
                        y = data.get(ivz).get(ier);
                    } else {
                        x = ivx;
                        y = data.get(ivz).get(ivx);
                    }
                }
            } else { // if triangle is east or west
                x = ier;
                if (point1.isOnGrid() == true) {
                    if (vz > wz) {
                        y = data.get(iel).get(ier);
                        z = iel;
                    } else {
                        y = data.get(ivz).get(ier);
                        z = ivz;
                    }
                } else {
                    if (vz < wz) {
                        y = data.get(iel).get(ier);
                        z = iel;
                    } else {
                        y = data.get(ivz).get(ier);
                        z = ivz;
                    }
                }
            }
        }
        return new TimeSeriesValue(x, y, z);
    }

    /**
     * Depending on the current edge direction, the next edge direction
     * corresponds to the time series dimension based on increasing index.
     *
     * @return the next triangle direction
     */
    public TriangleDirection next() {
        // next, previous and opposite only forward to the direction of this triangle.
        return dir.next();
    }

    /**
     * Depending on the current edge direction, the previous edge direction
     * corresponds to the time series dimension based on decreasing index.
     *
     * @return the previous triangle direction
     */
    public TriangleDirection previous() {
        return dir.previous();
    }

    /**
     * Depending on the current edge direction, the opposite edge correspond to
     * the time series time dimension based on the longer edge of triangle
     *
     * @return the opposite triangle direction
     */
    public TriangleDirection opposite() {
        return dir.opposite();
    }

    /**
     * Set the area of a triangle where it intersects with the polygon to
     * facilitate computing thresholds for polygon
     *
     * @param area the area corresponding to the area left when the polygon
     * intersection covered the area of the triangle.
     */
    public void setArea(double area) {
        this.coveredArea = area;
    }

    /**
     * Get the covered area of the triangle
     *
     * @return the area which is already covered from the triangle
     */
    public double getCoveredArea() {
        return this.coveredArea;
    }

    /**
     * Compute the covered area and return it as percentage of the triangle
     * area
     *
     * @return the percentage of the triangle covered by the area
     */
    public double getPercentageOfCoveredArea() {
        // Covered area as a fraction of 0.25, so 0.1 covered gives 0.4; 1 means the whole
        // triangle.
        return this.coveredArea / TRIANGLE_AREA;
    }

    /**
     * Return the specific triangle label
     *
     * @return the triangle unique label
     */
    @Override
    public String toString() {
        return this.id + ":(last=" + lastDir + ")";
    }

    /**
     * Check if the triangle was visited at least one time.
     *
     * @return true if the triangle is marked as visited, false otherwise
     */
    public boolean isVisited() {
        // Both VISITED and OCCUPIED count as visited.
        if (visitState != TriangleVisitState.FREE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mark the current triangle as visited, and as occupied if it lies above
     * the threshold
     * @param threshold the given threshold to check
     */
    public void setVisited(double threshold) {
        this.visitState = TriangleVisitState.VISITED;
        // The semi test lets one vertex sit exactly on the threshold and still marks the triangle
        // occupied.
        if (this.isAboveThreshold(true, threshold) == true) {
            this.setOccupied();
        }
    }

    /**
     * Check if the triangle is marked as occupied.
     *
     * @return true if the triangle is marked as occupied, false otherwise
     */
    public boolean isOccupied() {
        if (this.visitState == TriangleVisitState.OCCUPIED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if the triangle is occupied through a vertex lying on the
     * threshold, using the visit state of the triangles sharing that vertex.
     *
     * @param Z the vertex which must not be above the threshold
     * @param threshold the given threshold to check
     * @param bounds the bounds of the time series grid
     * @param grid all triangles of the time series grid
     * @return true if a neighbouring triangle at the vertex on threshold was
     * visited and Z is not above the threshold
     */
    public boolean isOccupied(TimeSeriesValue Z, double threshold, int[] bounds, InterpolationTriangle[][][] grid) {
        boolean infCorners, infCorner, supCorners, supCorner, centerPoint;
        boolean centroidSide, centroidOpposite;
        final double x1 = (double)bounds[0];
        final double y1 = (double)bounds[1]; 
        final double x2 = (double)bounds[2]; 
        final double y2 = (double)bounds[3];
        if(vertices[0].isOnThreshold(threshold)){
            // first corner
            infCorners = grid[row][col][dir.next().index()].isVisited();
            if(dir == TriangleDirection.SOUTH){ // coin A
                infCorner = row > x1 ? grid[row-1][col][dir.index()].isVisited() : false; 
                supCorners = row > x1 ? grid[row-1][col][dir.previous().index()].isVisited() : false;
                supCorner = col > y1 ? grid[row][col-1][dir.next().index()].isVisited() : false;
                centerPoint = col > y1 ? grid[row][col-1][dir.opposite().index()].isVisited() : false;
                // diagonal neighbour cell
                centroidSide = row > x1 && col > y1 ? grid[row-1][col-1][dir.previous().index()].isVisited() : false;
                centroidOpposite = row > x1 && col > y1 ? grid[row-1][col-1][dir.opposite().index()].isVisited() : false;
            } else if(dir == TriangleDirection.WEST){ // coin B
                infCorner = col < y2 ? grid[row][col+1][dir.index()].isVisited() : false;
                supCorners = col < y2 ? grid[row][col+1][dir.previous().index()].isVisited() : false;
                supCorner = row > x1 ? grid[row-1][col][dir.next().index()].isVisited() : false;
                centerPoint = row > x1 ? grid[row-1][col][dir.opposite().index()].isVisited() : false;
                // diagonal neighbour cell
                centroidSide = row > x1 && col < y2 ? grid[row-1][col+1][dir.previous().index()].isVisited() : false;
                centroidOpposite = row > x1 && col < y2 ? grid[row-1][col+1][dir.opposite().index()].isVisited() : false;
            } else if(dir == TriangleDirection.NORTH){ // coin C
                infCorner = row < x2 ? grid[row+1][col][dir.index()].isVisited() : false;
                supCorners = row < x2 ? grid[row+1][col][dir.previous().index()].isVisited() : false;
                supCorner = col < y2 ? grid[row][col+1][dir.next().index()].isVisited() : false;
                centerPoint = col < y2 ? grid[row][col+1][dir.opposite().index()].isVisited() : false;
                // diagonal neighbour cell
                centroidSide = row < x2 && col < y2 ? grid[row+1][col+1][dir.previous().index()].isVisited() : false;
                centroidOpposite = row < x2 && col < y2 ? grid[row+1][col+1][dir.opposite().index()].isVisited() : false;
            } else { // coin D
                infCorner = col > y1 ? grid[row][col-1][dir.index()].isVisited() : false;
                supCorners = col > y1 ? grid[row][col-1][dir.previous().index()].isVisited() : false;
                supCorner = row < x2 ? grid[row+1][col][dir.next().index()].isVisited() : false;
                centerPoint = row < x2 ? grid[row+1][col][dir.opposite().index()].isVisited() : false;
                // diagonal neighbour cell
                centroidSide = row < x2 && col > y1 ? grid[row+1][col-1][dir.previous().index()].isVisited() : false;
                centroidOpposite = row < x2 && col > y1 ? grid[row+1][col-1][dir.opposite().index()].isVisited() : false;
            }
            // && binds tighter than ||, so each neighbour needs both of its triangles visited.
            infCorners = infCorners || infCorner && supCorners || supCorner && centerPoint || centroidSide && centroidOpposite;
        } else if(vertices[1].isOnThreshold(threshold)){
            infCorners = grid[row][col][dir.previous().index()].isVisited();
            if(dir == TriangleDirection.SOUTH){ // case of second closest corner from coin B
                infCorner = row < x2 ? grid[row+1][col][dir.index()].isVisited() : false; 
                supCorners = row < x2 ? grid[row+1][col][dir.next().index()].isVisited() : false;
                supCorner = col > y1 ? grid[row][col-1][dir.previous().index()].isVisited() : false;
                centerPoint = col > y1 ? grid[row][col-1][dir.opposite().index()].isVisited() : false;
                // diagonal neighbour cell
                centroidSide = row < x2 && col > y1 ? grid[row+1][col-1][dir.next().index()].isVisited() : false;
                centroidOpposite = row < x2 && col > y1 ? grid[row+1][col-1][dir.opposite().index()].isVisited() : false;
            } else if(dir == TriangleDirection.WEST){ // case of second closest corner from coin A
                infCorner = col > y1 ? grid[row][col-1][dir.index()].isVisited() : false;
                supCorners = col > y1 ? grid[row][col-1][dir.next().index()].isVisited() : false;
                supCorner = row > x1 ? grid[row-1][col][dir.previous().index()].isVisited() : false;
                centerPoint = row > x1 ? grid[row-1][col][dir.opposite().index()].isVisited() : false;
                // diagonal neighbour cell
                centroidSide = row > x1 && col > y1 ? grid[row-1][col-1][dir.next().index()].isVisited() : false;
                centroidOpposite = row > x1 && col > y1 ? grid[row-1][col-1][dir.opposite().index()].isVisited() : false;
            } else if(dir == TriangleDirection.NORTH){ // case of second closest corner from coin D
                infCorner = row > x1 ? grid[row-1][col][dir.index()].isVisited() : false;
                supCorners = row > x1 ? grid[row-1][col][dir.next().index()].isVisited() : false;
                supCorner = col < y2 ? grid[row][col+1][dir.previous().index()].isVisited() : false;
                centerPoint = col < y2 ? grid[row][col+1][dir.opposite().index()].isVisited() : false;
                // diagonal neighbour cell
                centroidSide = row > x1 && col < y2 ? grid[row-1][col+1][dir.next().index()].isVisited() : false;
                centroidOpposite = row > x1 && col < y2 ? grid[row-1][col+1][dir.opposite().index()].isVisited() : false;
            } else { // case of second closest corner from coin C
                infCorner = col < y2 ? grid[row][col+1][dir.index()].isVisited() : false;
                supCorners = col < y2 ? grid[row][col+1][dir.next().index()].isVisited() : false;
                supCorner = row < x2 ? grid[row+1][col][dir.previous().index()].isVisited() : false;
                centerPoint = row < x2 ? grid[row+1][col][dir.opposite().index()].isVisited() : false;
                // diagonal neighbour cell
                centroidSide = row < x2 && col < y2 ? grid[row+1][col+1][dir.next().index()].isVisited() : false;
                centroidOpposite = row < x2 && col < y2 ? grid[row+1][col+1][dir.opposite().index()].isVisited() : false;
            }
            infCorners = infCorners || infCorner && supCorners || supCorner && centerPoint || centroidSide && centroidOpposite;
        } else if(vertices[2].isOnThreshold(threshold)){
            infCorners = grid[row][col][dir.previous().index()].isVisited();
            supCorners = grid[row][col][dir.next().index()].isVisited();
            centerPoint = grid[row][col][dir.opposite().index()].isVisited();
            infCorners = infCorners || supCorners || centerPoint;
        } else {
            infCorners = false;
        }
        // Even with a visited neighbour the result is false once Z lies above the threshold.
        if(infCorners == true && Z.isAboveThreshold(threshold) == false){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mark the current triangle as occupied
     */
    public void setOccupied() {
        this.visitState = TriangleVisitState.OCCUPIED;
    }

    /**
     * Get information about the amount of filling inside the triangle
     *
     * @param holed a flag to determine if the polygon is a hole
     * @return true if the triangle is filled, false otherwise
     */
    public boolean isFilled(boolean holed) {
        // A triangle filled as an object is not filled as a hole, and the reverse; the last
        // setFilled call wins.
        if (holed == true) {
            if (objectState == TriangleObjectState.HOLE) {
                return true;
            } else {
                return false;
            }
        } else {
            if (objectState == TriangleObjectState.OBJECT) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Mark the triangle as filled by a hole or by an object.
     *
     * @param holed a flag to determine if the polygon is a hole
     */
    public void setFilled(boolean holed) {
        if (holed == true) {
            this.objectState = TriangleObjectState.HOLE;
        } else {
            this.objectState = TriangleObjectState.OBJECT;
        }
    }

    /**
     * Check the triangle doesn't intersect with a threshold, following two
     * cases: 1) all y values of vertices are above the threshold 2) all y
     * values of vertices are below the threshold
     *
     * @param threshold the given threshold to check
     * @return true if the triangle does not cross the threshold
     */
    public boolean hasNoIntersect(double threshold) {
        double above, below;
        double v0, v1, v2;
        v0 = this.vertices[0].getY();
        v1 = this.vertices[1].getY();
        v2 = this.vertices[2].getY();
        // Strict comparisons: a vertex exactly on the threshold counts as crossing it, so this
        // returns false.
        above = v0 > threshold && v1 > threshold && v2 > threshold ? 1 : 0;
        below = v0 < threshold && v1 < threshold && v2 < threshold ? 1 : 0;
        if (above == 1 || below == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if all vertices of the triangle lie on the threshold
     *
     * @return an alert if the triangle is on threshold
     */
    public boolean isOnThreshold(double threshold) {
        double v0, v1, v2;
        v0 = this.vertices[0].getY();
        v1 = this.vertices[1].getY();
        v2 = this.vertices[2].getY();
        // Exact double equality; values that differ only by rounding are not on the threshold.
        if (v0 == threshold && v1 == threshold && v2 == threshold) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if the triangle is totally above the threshold
     *
     * @param semi if true, one vertex may lie on the threshold
     * @param threshold the given threshold to check
     * @return an alert if the triangle is above threshold
     */
    public boolean isAboveThreshold(boolean semi, double threshold) {
        double v0, v1, v2;
        v0 = this.vertices[0].getY();
        v1 = this.vertices[1].getY();
        v2 = this.vertices[2].getY();
        // Semi lets any one vertex equal the threshold, but two or more on it gives false.
        if (semi == true) {
            if (v0 > threshold && v1 > threshold && v2 >= threshold) {
                return true;
            } else if (v0 > threshold && v1 >= threshold && v2 > threshold) {
                return true;
            } else if (v0 >= threshold && v1 > threshold && v2 > threshold) {
                return true;
            } else {
                return false;
            }
        } else {
            if (v0 > threshold && v1 > threshold && v2 > threshold) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Check if the triangle is totally below the threshold
     *
     * @param semi if true, the third vertex may lie on the threshold
     * @param threshold the given threshold to check
     * @return an alert if the triangle is below threshold
     */
    public boolean isBelowThreshold(boolean semi, double threshold) {
        double v0, v1, v2;
        v0 = this.vertices[0].getY();
        v1 = this.vertices[1].getY();
        v2 = this.vertices[2].getY();
        // Unlike isAboveThreshold, semi here lets only vertex 2 touch the threshold.
        if (semi == true) {
            if (v0 < threshold && v1 < threshold && v2 <= threshold) {
                return true;
            } else {
                return false;
            }
        } else {
            if (v0 < threshold && v1 < threshold && v2 < threshold) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Check if the triangle hits the border of the time series grid
     *
     * @return an alert if the triangle is on a border
     */
    public boolean isBorder(int[] bounds) {
        // bounds are {minRow, minCol, maxRow, maxCol}; only the triangle facing out of the grid on
        // that side counts.
        boolean southBorder = (this.dir == TriangleDirection.SOUTH 
                && this.col == bounds[1]);
        boolean westBorder = (this.dir == TriangleDirection.WEST 
                && this.row == bounds[0]);
        boolean northBorder = (this.dir == TriangleDirection.NORTH 
                && this.col == bounds[3]);
        boolean eastBorder = (this.dir == TriangleDirection.EAST 
                && this.row == bounds[2]); 
        if (southBorder == true || westBorder == true 
                || northBorder == true || eastBorder == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if the triangle hits a corner of the time series grid
     *
     * @return an alert if the triangle is on a corner
     */
    public boolean isCorner(int[] bounds) {
        // Each grid corner belongs to one triangle: the first of its two border triangles in the
        // SOUTH, WEST, NORTH, EAST order.
        boolean topLeftCorner = (this.dir == TriangleDirection.SOUTH 
                && this.row == bounds[0] && this.col == bounds[1]);
        boolean topRightCorner = (this.dir == TriangleDirection.WEST 
                && this.row == bounds[0] && this.col == bounds[3]);
        boolean bottomRightCorner = (this.dir == TriangleDirection.NORTH 
                && this.row == bounds[2] && this.col == bounds[3]);
        boolean bottomLeftCorner = (this.dir == TriangleDirection.EAST 
                && this.row == bounds[2] && this.col == bounds[1]); 
        if (topLeftCorner == true || topRightCorner == true 
                || bottomRightCorner == true || bottomLeftCorner == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * General boolean to check whether the triangle can be classified as
     * belonging to a polygon
     *
     * @param holed a flag to determine if the polygon is a hole
     * @return an alert if we classified a triangle as belonging to a polygon
     */
    public boolean belongsToPolygon(boolean holed, double threshold) {
        double v0, v1, v2;
        v0 = this.vertices[0].getY();
        v1 = this.vertices[1].getY();
        v2 = this.vertices[2].getY();
        // Reads poly, so setPoly must come first or this throws; the holed argument is not read.
        if (this.poly.isHole() == true) {
            // A hole takes any vertex below the threshold or a triangle fully on it; an object
            // needs a vertex strictly above.
            if (v0 < threshold || v1 < threshold || v2 < threshold
                    || this.isOnThreshold(threshold) == true) {
                return true;
            } else {
                return false;
            }
        } else {
            if (v0 > threshold || v1 > threshold || v2 > threshold) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Count the triangle vertices above the threshold, or below it for holes
     * 
     * @param holed a flag to determine if the polygon is a hole
     * @param threshold the given threshold to check
     * @return the number of triangle vertices on the polygon side of the threshold
     */
    public int getIntersectCount(boolean holed, double threshold) {
        int count = 0;
        double value;
        
        for (int i=0; i<this.vertices.length; i++) {
            value = this.vertices[i].getY();
            // Vertices exactly on the threshold count on neither side.
            if((holed == false && value > threshold) || (holed == true && value < threshold)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Detect the next triangle depending on the intersection section. Find the
     * next triangle where to go based on its position on the time series grid,
     * with various cases related to border of the time series grid
     *
     * @param S the currently found first intersect between polygon and grid
     * @param T the currently found second intersect between polygon and grid
     * @return an array composed of the next triangle coordinates
     */
    public int[] detectNextTriangle(TimeSeriesValue S, TimeSeriesValue T, int[] bounds) {
        int nextRow, nextCol; // position coordinates
        TriangleDirection nextDir; // next triangle edge
        int found[];
        final double x1 = (double)bounds[0];
        final double y1 = (double)bounds[1]; 
        final double x2 = (double)bounds[2]; 
        final double y2 = (double)bounds[3];
        nextRow = this.row;
        nextCol = this.col;
        nextDir = this.dir;
        // check on bound of time series grid
        if(S.isOnGrid() == true && T.isOnGrid() == true){
            if(this.dir == TriangleDirection.SOUTH) { 
                if (this.col == y1) { // border 1 or starting point
                    if(this.row == x1){ // special case: starting point
                        nextDir = this.next();
                    } else {
                        nextRow = this.row-1;
                    }
                } else {
                    nextCol = this.col-1;
                    nextDir = this.opposite();
                }
            } else if(this.dir == TriangleDirection.WEST){
                if (this.row == x1) { // border 2
                    if(this.col == y2){ // special case: starting point
                        nextDir = this.next();
                    } else {
                        nextCol = this.col+1;
                    }
                } else {
                    nextRow = this.row-1;
                    nextDir = this.opposite();
                }
            } else if(this.dir == TriangleDirection.NORTH){
                if (this.col == y2) { // border 3
                    if(this.row == x2){ // special case: starting point bis
                        nextDir = this.next();
                    } else {
                        nextRow = this.row+1;
                    }
                } else {
                    nextCol = this.col+1;
                    nextDir = this.opposite();
                }
            } else { 
                if (this.row == x2) { // border 4
                    if(this.col == y1){ // special case: starting point bis
                        nextDir = this.next();
                    } else {
                        nextCol = this.col-1;
                    }
                } else {
                    nextRow = this.row+1;
                    nextDir = this.opposite();
                }
            }
        } else if(S.isOnGrid() == true) {
            // Only S is on an edge, so the line stays in this cell and turns to the next triangle.
            nextDir = this.next(); // case leaving a border area -> move to next triangle
        } else { // T.isOnGrid() == true
            // Assumes T is on an edge; if neither point is, this branch still turns back.
            nextDir = this.previous(); // case returning to a border area -> move to previous triangle
        }
        found = new int[]{nextRow, nextCol, nextDir.index()};
        return found;
    }

    /**
     * Check if all triangles were already visited by the marching squares
     * algorithm
     *
     * @return true or false depending on the state of each triangle
     */
    public static boolean allVisited(InterpolationTriangle[][][] grid, int[] bounds) {
        boolean state = true;
        // Only the SOUTH triangle of each cell is tested. The break leaves only the inner loop, so
        // scanning goes on but the result stays false.
        for(int x=bounds[0]; x<=bounds[2]; x++){
            for(int y=bounds[1]; y<=bounds[3]; y++){
                if(grid[x][y][TriangleDirection.SOUTH.index()].isVisited() == false){
                    state = false;
                    break;
                }
            }
        }
        return state;
    }
    
}
