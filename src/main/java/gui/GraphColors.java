package gui;

/**
 * Colors that can be used in graphs.
 */
public enum GraphColors {

    /** Color for the graph-background. */
    CS_BG,
    /** Color for the graph-border. */
    CS_BORDER,
    /** Color for the major grid lines. */
    CS_GRID,
    /** Color for the minor grid lines. */
    CS_GRID_HL,
    /** Color for the grid texts. */
    CS_GRID_TEXT,
    /** Color of the scroll-bar background. */
    CS_SCROLLBAR_BG,
    /** Color of the scroll-bar handle. */
    CS_SCROLLBAR_HANDLE,
    /** Color of the selection polygons. */
    SELECTION,
    /** Color for time series plotted in a graph. */
    TS,
    /** Color for the upper threshold line. */
    UPPER_THRESHLINE,
    /** Color for the lower threshold line. */
    LOWER_THRESHLINE,
    /** Color for precision graph. */
    PRBEP_GRAPH,
    /** Color for average precision graph. */
    AVGP_GRAPH,
    /** Color for kNN accuracy graph. */
    KNNACC_GRAPH,
    /** Color for the precision-recall average. */
    PR_AVERAGE
}
